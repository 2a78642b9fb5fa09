package com.melrevik.ui.infostream.fragment;

/**
 * One instance is shared by the fragment and all its binders. A null or empty stat prefix turns
 * off that report, and a non-empty city is reported on lazy load.
 */
public class InfoStreamConfig
{
    public int channelType;
    public String channelTitle;
    public String channelLabel;
    public String channelTag;
    public String channelSubtitle;
    public int pageSize;
    public String clickStatPrefix;
    public String adStatPrefix;
    public String city;
    /** Stat prefixes of the ad click and download reports, e.g. "cleanapp_finish_ad_click_". */
    public String adClickKey;
    public String adDownloadKey;
    public String adClickDownloadKey;
    public String adDownloadOpenKey;
    /** Page and scene codes the page's reports carry. */
    public int pageCode;
    public int sceneCode;
}
