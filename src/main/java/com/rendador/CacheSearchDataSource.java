/*
 * Serves search data from a HotRecommendCache, through the same SearchDataSource contract as the
 * network-backed source. getHotRecommend hands back the cache's own load observable, so
 * subscribers receive whatever that cache emits for hot recommendations. RemoteSearchDataSource
 * saves each successful hot-recommend response into a cache of this same type.
 */
package com.rendador;

import com.melrevik.data.model.ActItem;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.ui.search.cache.HotRecommendCache;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchSuggestionListEntity;
import com.melrevik.ui.search.model.HistoryWord;

import java.util.List;

import rx.Observable;

public class CacheSearchDataSource implements SearchDataSource {

    private final HotRecommendCache cache;

    public CacheSearchDataSource(HotRecommendCache cache) {
        this.cache = cache;
    }

    @Override
    public Observable<HotRecommendEntity> getHotRecommend() {
        // No fallback or transformation is applied, so errors and empty results from the cache
        // pass straight through to the subscriber.
        return cache.load();
    }

    @Override
    public Observable<AbsPageListResponse<SearchListEntity>> search(AbsPageCall<SearchListEntity> call) {
        return null;
    }

    @Override
    public Observable<Void> saveHistory(String title) {
        return null;
    }

    @Override
    public Observable<List<HistoryWord>> getHistoryWords() {
        return null;
    }

    @Override
    public Observable<SearchSuggestionListEntity> getSuggestions(String keyword) {
        return null;
    }

    @Override
    public Observable<ActItem> getFloatAct() {
        return null;
    }
}
