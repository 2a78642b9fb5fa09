package com.melrevik.ui.search.entity;

import com.melrevik.data.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * A converted page of search results: the matching apps, the apps suggested when nothing
 * matches, the recommended words, the off-shelf notice and the ads with their position.
 */
public class SearchResultEntity {
    public ArrayList<App> list;
    public ArrayList<App> listRise;
    public List<String> word;
    public String offAppNotice;
    public int adPosition;
    public int supScript;
    public List<RecommendAd> adList;
}
