package com.melrevik.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * One app as the screens, the download code and the statistics use it. Built from the server's
 * entities by the app converters and passed between screens as a Serializable extra.
 */
public class App implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Server soft id. */
    public int sid;
    public String title;
    public String packageName;
    public String icon;
    public String gifLogo;
    /** Label text and recommendation icon type shown on list rows. */
    public String sLabel;
    public int recomIco;
    /** Download address. */
    public String url;
    /** Address of the ad landing page, if the app is shown as an ad. */
    public String adUrl;
    public String actUrl;
    public String version;
    public int versionCode;
    /** Package size in bytes. */
    public long fileSize;
    /** Package size formatted for display. */
    public String fileLength;
    public String totalDowns;
    /** 17 for software, 18 for games. */
    public int type_id;
    public String category_id;
    public String category_title;
    public List<ClassifyTag> tagList;
    public String oneword;
    public String chapterSoftWords;
    public String mark;
    public String updateLog;
    public String onlineTime;
    public String sysIng;
    public String imgInfo;
    public String smallimgInfo;
    public String adDesc;
    public String certMd5;
    public String low_md5;
    public String patch_url;
    public long patch_size;
    /** 1 when the server offers a patch download for this update. */
    public int mDownPartial;
    public int minSDK;
    public int sourceFrom;
    public String extraInfo;
    public int zsSoft;
    public int isRecom;
    public int giftTotal;
    public List<CouponData> mCoupons;
    public boolean isTop;
    public boolean isLM;
    public int mPlatform;
    public int hijackTime;

    /** Operation activity shown on the rows: actType 1 has a detail page, 2 is a title only. */
    public String actTitle;
    public int actType;
    /** Detail-page texts and counters. */
    public String summary;
    public String author;
    public String language;
    public String publicDate;
    public String permissionUrl;
    public int historyTotal;
    /** Large screenshots, comma separated like smallimgInfo. */
    public String bigimgInfo;
    /** 0 when the screenshots are portrait, otherwise landscape. */
    public int softImgType;
    /** Safety, ad and charge flags of the detail page; -1 means unknown. */
    public int safe;
    public int ad;
    public int charge;
    /** Rank change shown on ranking lists. */
    public int deltaRank;
    /** 0 shows the keyword text in the normal gray; any other value in red. */
    public int seoKeyColor;

    /** Slot ordering copied from the list ware entity. */
    public int sort;
    public int weight;
    public int fixed;

    /** Display and statistics state kept on the item by the lists. */
    public int[] mIntervalColors;
    public int clickposition;
    public int appPos;
    public boolean inSearchSuggestion;
    public String clickToDetailEvent;
    public String downloadClickPushEvent;
    public String detailDownloadPushEvent;
    public int guessYouLikeStatus;
    public List<App> guessYouLikeData;

    public long getFileSize() {
        return fileSize;
    }
}
