package com.melrevik.data.http.model;

import java.util.List;

/**
 * A template or web topic as the server sends it, including the game-booking fields.
 */
public class TplTopicEntity {
    public int topicId;
    public String title;
    /** "tpl" or "web". */
    public String type;
    public int template;
    public String img_url;
    public String banner_img_url;
    public String third_url;
    public int disable_link;
    public int softId;
    public String packageName;
    public int sourceFrom;
    public List<ChapterEntity> chapter;

    public String gameName;
    public String gameImgUrl;
    public String publishTime;
    public String peopleNum;
    public String actDesc;
    public String gameDetail;
    /** Preview image addresses separated by commas. */
    public String imgInfo;
    /** 0 for portrait previews. */
    public int softImgType;
    public String bannerImgUrl;
    public String highLight;

    public String deeplinkWhitePackages;
    /** 1 when downloads from this topic go through the wash-package check. */
    public int isWashPackage;
    public String url_source;
    public int useapp_activity_id;

    /**
     * One chapter of a topic with its apps.
     */
    public static class ChapterEntity {
        public String title;
        public String words;
        public String img_url;
        public List<ListAppEntity> soft;
    }
}
