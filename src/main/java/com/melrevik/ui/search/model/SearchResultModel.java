package com.melrevik.ui.search.model;

import com.melrevik.ui.search.entity.RecommendAd;

import java.util.List;

/**
 * One page of search results ready for display.
 */
public class SearchResultModel {
    /** Rows to show: notices and apps. */
    public List<Object> listData;
    public List<String> recommendSearchWords;
    /** True when no suggested apps came with the results. */
    public boolean riseEmpty;
    public boolean isLoadMore;
    /** 1-based position of the ads in listData. */
    public int mAdPosition;
    public boolean mShowAdMark;
    public List<RecommendAd> mAdList;
}
