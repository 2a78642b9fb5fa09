package com.melrevik.ui.infostream.model;

import com.melrevik.data.model.App;

/**
 * One ad of the info stream ready for display.
 */
public class AdModel {
    /** Ad source of the app store's own ads. */
    public static final int SOURCE_SELF = 1;
    /** Ad source of GDT ads, loaded through the GDT SDK. */
    public static final int SOURCE_GDT = 3;
    /** Ad source of Kuyu ads, loaded from the Kuyu ad network. */
    public static final int SOURCE_KUYU = 4;

    public int id;
    public int isTop;
    public int adSource;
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
    public App softInfo;
    public String directLinker;
    public String dLinkerContent;
    public String linkerPackage;
    public int dlStyle;
    public int isWashPackage;
    public String deeplinkWhitePackages;

    /** Source code reported when the ad's app is downloaded. */
    public int downPage;
    public String detailDownloadEvent;

    public boolean isSelfAd() {
        return adSource == SOURCE_SELF;
    }

    public boolean isGDTAd() {
        return adSource == SOURCE_GDT;
    }

    public boolean isKuyuAd() {
        return adSource == SOURCE_KUYU;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isWashPackage() {
        return isWashPackage == 1;
    }
}
