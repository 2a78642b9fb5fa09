/*
 * Presents the search operations to callers as Observables, as SearchDataSource does. Suggestions
 * and search results, however, come back as SearchSuggestionResult and SearchResultModel, the
 * forms that SearchRepositoryImpl builds from the raw entities.
 */
package com.rendador;

import com.melrevik.data.model.ActItem;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.model.HistoryWord;
import com.melrevik.ui.search.model.SearchResultModel;
import com.melrevik.ui.search.model.SearchSuggestionResult;

import java.util.List;

import rx.Observable;

public interface SearchRepository {

    Observable<HotRecommendEntity> getHotRecommend();

    Observable<List<HistoryWord>> getHistoryWords();

    Observable<SearchSuggestionResult> getSuggestions(String query);

    Observable<SearchResultModel> search(AbsPageCall<SearchListEntity> pageCall);

    Observable<Void> saveHistory(String title);

    Observable<ActItem> getFloatAct();

}
