package com.melrevik.ui.infostream.model;

import com.melrevik.data.http.model.ListAppEntity;

/**
 * One ad of the info stream as the server sends it.
 */
public class AdEntity {
    public int id;
    /** 1 when the ad is pinned to the top of the stream. */
    public int isTop;
    /** Where the ad comes from: 1 own ad, 3 GDT, 4 Kuyu. */
    public int adSource;
    /** Layout of the ad in the stream. */
    public int adStyle;
    public int adType;
    public String adTitle;
    public String adContent;
    public String dlContent;
    public String logo;
    public String adImage;
    public String url;
    public String baiduId;
    public String gdtId;
    /** The promoted app, for download ads. */
    public ListAppEntity softInfo;
    public String directLinker;
    public String dLinkerContent;
    public String linkerPackage;
    /** 1 for the big download layout. */
    public int dlStyle;
    public int isWashPackage;
    public String deeplinkWhitePackages;
}
