package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.ui.search.entity.RecommendAd;

import java.util.List;

/**
 * clearResults empties the search results, and showRecommendAd shows the ad separately.
 */
public interface SearchRecommendView {

    /**
     * 显示推广APP信息
     *
     * @param ad 广告信息
     */
    void showRecommendAd(RecommendAd ad);

    /**
     * 显示APP列表
     *
     * @param list 列表
     */
    void showApps(List<App> list);

    /**
     * 清除搜索结果列表
     */
    void clearResults();
}
