/*
 * Declares the search data operations, each returned as an RxJava Observable: hot recommendations,
 * paged search, saving and reading history, keyword suggestions and the floating activity item.
 * RemoteSearchDataSource and CacheSearchDataSource implement it, and SearchRepositoryImpl obtains
 * instances through AccessTypeFactory.
 */
package com.rendador;

import com.melrevik.data.model.ActItem;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchSuggestionListEntity;
import com.melrevik.ui.search.model.HistoryWord;

import java.util.List;

import rx.Observable;

public interface SearchDataSource {
    Observable<HotRecommendEntity> getHotRecommend();

    Observable<AbsPageListResponse<SearchListEntity>> search(AbsPageCall<SearchListEntity> pageCall);

    Observable<Void> saveHistory(String title);

    Observable<List<HistoryWord>> getHistoryWords();

    Observable<SearchSuggestionListEntity> getSuggestions(String query);

    Observable<ActItem> getFloatAct();

}
