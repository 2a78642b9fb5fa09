package com.melrevik.ui.topic.model;

import java.io.Serializable;
import java.util.List;

/**
 * A topic ready for display: a template topic with chapters, a web topic, or a game-booking
 * topic. Passed to the topic fragments as a Serializable argument.
 */
public class TopicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    /** "tpl" or "web". */
    public String type;
    public String template;
    public String img_url;
    public String banner_img_url;
    public String third_url;
    public int disable_link;
    public int softId;
    public String packageName;
    public int sourceFrom;
    public List<TopicChapterInfo> chapter;

    public String mGameName;
    public String mGameIcon;
    public String mOnlineTime;
    public String mBookedNum;
    public CharSequence mWelfareContent;
    public String mColorfulWords;
    public String mIntroduce;
    /** Preview image addresses separated by commas. */
    public String mPreviews;
    public boolean isPortrait;
    public String mPortraitUrl;

    public String deeplinkWhitePackages;
    /** 1 when downloads from this topic go through the wash-package check. */
    public int isWashPackage;
    public String url_source;
    public int useapp_activity_id;

    public boolean isWashPackage() {
        return isWashPackage == 1;
    }
}
