package com.rendador;

/**
 * Supplies the event names for one screen. adIndex is the ad-slot number assigned in order by the
 * presenter. It starts after the last number used on an earlier page, so it never restarts at 1 on
 * later pages.
 */
public interface ClickEventNames {
    /**
     * 新闻点击事件名
     *
     * @param adIndex 广告位编号
     * @return 事件名
     */
    String newsClickEventName(int adIndex);

    /**
     * 广告下载事件名
     *
     * @param adIndex 广告位编号
     * @return 事件名
     */
    String adDownloadEventName(int adIndex);

    /**
     * 广告点击事件名
     *
     * @param adIndex 广告位编号
     * @return 事件名
     */
    String adClickEventName(int adIndex);

    /**
     * 广告点击下载事件名
     *
     * @param adIndex 广告位编号
     * @return 事件名
     */
    String adClickDownloadEventName(int adIndex);

    /**
     * 已安装时功能点击事件名
     *
     * @return 事件名
     */
    String installEventName();

    /**
     * 未安装时功能点击事件名
     *
     * @return 事件名
     */
    String noInstallEventName();

    /**
     * 微信清理事件名
     *
     * @return 事件名
     */
    String wechatCleanEventName();

    /**
     * QQ清理事件名
     *
     * @return 事件名
     */
    String qqCleanEventName();
}
