/*
 * Builds the analytics event names for a finish screen after cleaning. The four methods that take
 * a position append it to a fixed prefix, so position 3 gives the prefix followed by "3". The
 * install, no-install, WeChat and QQ names are constants and ignore any position.
 */
package com.rendador;

public class CleanFinishEvents implements ClickEventNames {

    @Override
    public String adDownloadEventName(int position) {
        return "cleanapp_finish_adsoft_download_" + position;
    }

    @Override
    public String newsClickEventName(int position) {
        return "cleanapp_finish_news_click_" + position;
    }

    @Override
    public String adClickDownloadEventName(int position) {
        return "cleanapp_finish_adsoft_click_download_" + position;
    }

    @Override
    public String adClickEventName(int position) {
        return "cleanapp_finish_adsoft_click_" + position;
    }

    @Override
    public String installEventName() {
        return "cleanapp_finish_adfunction_click_install_";
    }

    @Override
    public String noInstallEventName() {
        return "cleanapp_finish_adfunction_click_noinstall_";
    }

    @Override
    public String wechatCleanEventName() {
        return "cleanapp_finish_cleanwechat";
    }

    @Override
    public String qqCleanEventName() {
        return "cleanapp_finish_cleanqq";
    }
}
