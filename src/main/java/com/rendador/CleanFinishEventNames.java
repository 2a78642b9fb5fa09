/*
 * Supplies the clean-finish screen's analytics event names. The slot-numbered methods append the
 * ad slot number to a fixed prefix, so slot 3 gives clean_finish_news_click_3. The install,
 * no-install, WeChat and QQ names are constants. CleanFinishPresenterImpl installs this class as
 * its presenter's name source.
 */
package com.rendador;

public class CleanFinishEventNames implements ClickEventNames {
    @Override
    public String newsClickEventName(int adIndex) {
        return "clean_finish_news_click_" + adIndex;
    }

    @Override
    public String adDownloadEventName(int adIndex) {
        return "clean_finish_adsoft_download_" + adIndex;
    }

    @Override
    public String adClickEventName(int adIndex) {
        return "clean_finish_adsoft_click_" + adIndex;
    }

    @Override
    public String adClickDownloadEventName(int adIndex) {
        return "clean_finish_adsoft_click_download_" + adIndex;
    }

    @Override
    public String installEventName() {
        return "clean_finish_adfunction_click_install_";
    }

    @Override
    public String noInstallEventName() {
        return "clean_finish_adfunction_click_noinstall_";
    }

    @Override
    public String wechatCleanEventName() {
        return "clean_finish_cleanwechat";
    }

    @Override
    public String qqCleanEventName() {
        return "clean_finish_cleanqq";
    }
}
