package com.melrevik.ui.search.entity;

import com.melrevik.data.model.App;

import java.util.List;

/**
 * An advertised app shown in search results, on the detail page or in a push: its creative and
 * the app it promotes.
 */
public class RecommendAd {
    public MaterialInfo materialInfo;
    public SearchAppEntity appInfo;
    /** The promoted app, converted from appInfo when the ad is shown. */
    public transient App mApp;
    /** Whether the ad carries the ad mark. */
    public transient boolean mShowAdMark;

    /**
     * The ad's creative. Type 1 shows adPic[0] beside adText; type 2 shows adPic[0..2] under it.
     */
    public static class MaterialInfo {
        public int materialType;
        public String adText;
        public List<String> adPic;
    }
}
