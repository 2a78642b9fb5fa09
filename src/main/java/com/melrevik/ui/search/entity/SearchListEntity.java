package com.melrevik.ui.search.entity;

import com.melrevik.library.http.bean.PageListBean;

import java.util.List;

/**
 * One page of search results. The list holds the matching apps; soft holds the apps suggested
 * when nothing matches, and word the recommended search words.
 */
public class SearchListEntity extends PageListBean<SearchAppEntity> {
    public List<SearchAppEntity> soft;
    public List<String> word;
    /** Notice shown when the searched app is off the shelf. */
    public String offAppNotice;
    /** 1-based position of the ads in the list; 0 for no ads. */
    public int adPosition;
    public List<RecommendAd> adList;
    /** 1 when the ads carry the ad mark. */
    public int supScript;
}
