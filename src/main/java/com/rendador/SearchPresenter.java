/*
 * Drives a search screen. It starts keyword searches, keyword suggestions, history loads and
 * hot-word loads through injected RxPresenter use cases. Inner subscriber classes route each
 * result to the attached SearchView. Shared state ties these paths together: keyword and
 * searchState decide which arriving results are still shown, and pageCall holds the current paged
 * search and is cleared whenever history, hot words or suggestions load. pendingApp and
 * pendingPackage pin one app to the top of the next result. search must run before reload or
 * loadMore, because those reuse the loader's page call.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeManager;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeTask;
import com.melrevik.ui.search.adapter.SearchResultAdapter;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.RecommendAd;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.mapper.SearchModelDataMapper;
import com.melrevik.ui.search.model.HistoryWord;
import com.melrevik.ui.search.model.HistoryWordModel;
import com.melrevik.ui.search.model.HotRecommendWordModel;
import com.melrevik.ui.search.model.OffAppNoticeModel;
import com.melrevik.ui.search.model.SearchResultModel;
import com.melrevik.ui.search.model.SearchSuggestionResult;
import com.melrevik.ui.search.model.SuggestionEntryModel;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Presenter helper for search page, handling all dataFetcher
 */
public class SearchPresenter implements SearchResultAdapter.LoadMoreListener, AuthorityPresenterContract {

    private String keyword;
    // 0: search results, 1: suggestions
    private int searchState;
    /**
     * Package of the last ad placed by insertAd; loadGuessYouLike adds it to the known-apps list
     * it sends, when it is set.
     */
    private String recommendPackage;
    /**
     * Set by the history subscriber when no history was loaded or the load failed, and passed to
     * the view together with the hot words.
     */
    private boolean historyEmpty;
    /**
     * Set true by loadMore and back to false when the SearchSubscriber completes or fails, so
     * hasMore reports false while a further page is in flight.
     */
    private boolean loadFinished = false;
    /**
     * True from search or reload until the matching subscriber completes or fails;
     * isShowingResults reads it so suggestions do not replace results while a search runs.
     */
    private boolean searching;
    // drops the next search result that arrives
    private boolean skipNextResult = false;

    /**
     * Current paged search call. It becomes null after any history, hot-word or suggestion load,
     * which makes both search subscribers drop late results and makes isLoading return true.
     */
    AbsPageCall<SearchListEntity> pageCall;

    private final RxPresenter historyUseCase;
    private final RxPresenter suggestUseCase;
    private final RxPresenter pageUseCase;
    private final RxPresenter hotWordUseCase;
    private final RxPresenter historyLoadUseCase;
    private final RxPresenter extraUseCase;
    private final SearchModelDataMapper searchMapper;

    // app pinned to the top of the next search result
    private App pendingApp = null;
    /**
     * Package of the last pinned app; it outlives pendingApp, so later pages can still filter that
     * app out of their lists.
     */
    private String pendingPackage = null;

    private SearchView view;
    private GuessYouLikeManager guessYouLikeLoader;

    @Inject
    public SearchPresenter(@Named RxPresenter searchHistoryUseCase,
            @Named RxPresenter searchUseCase,
            @Named RxPresenter searchSuggestionUseCase,
            @Named RxPresenter searchHotWordsUseCase,
            @Named RxPresenter searchHistoryLoadUseCase,
            @Named RxPresenter extraLoadUseCase,
            SearchModelDataMapper searchMapper
    ) {
        this.historyUseCase = searchHistoryUseCase;
        this.pageUseCase = searchUseCase;
        this.suggestUseCase = searchSuggestionUseCase;
        this.hotWordUseCase = searchHotWordsUseCase;
        this.historyLoadUseCase = searchHistoryLoadUseCase;
        this.extraUseCase = extraLoadUseCase;
        this.searchMapper = searchMapper;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Every view call in this class is guarded by a null check, so results that arrive before this
     * call or after hideAuthorityTip are silently skipped.
     */
    public void attachView(@NonNull SearchView view) {
        this.view = view;
    }

    @Override
    public void showAuthorityTip() {
    }

    /**
     * Stops the hot-word load and detaches the view; after this all guarded view calls do nothing
     * until attachView runs again.
     */
    @Override
    public void hideAuthorityTip() {
        hotWordUseCase.unsubscribe();
        view = null;
    }

    public void setPendingApp(App loadApp) {
        pendingApp = loadApp;
    }

    public App getPendingApp() {
        return pendingApp;
    }

    /**
     * Lazily builds the guess-you-like manager with a single callback on first use, then creates
     * and runs a task for the given app and position. The caller's knownApps list is changed in
     * place when recommendPackage is set, and a null list is replaced by a new one.
     */
    public void loadGuessYouLike(int position, App app, List<String> knownApps) {
        if (guessYouLikeLoader == null) {
            guessYouLikeLoader = new GuessYouLikeManager();
            guessYouLikeLoader.setCallback(new GuessYouLikeTask.GuessYouLikeCallback() {
                @Override
                public void onLoadSuccess(List<App> data, GuessYouLikeTask task) {
                    if (view == null || task == null || task.getApp() == null) {
                        return;
                    }
                    // A loaded list goes to the view with code 3; a null list, like an error, goes
                    // with code 5 and no data.
                    if (data != null) {
                        view.showAppList(3,
                                task.getApp().packageName,
                                task.getIndex(),
                                data);
                    } else {
                        view.showAppList(5,
                                task.getApp().packageName,
                                task.getIndex(),
                                null);
                    }
                }

                @Override
                public void onLoadError(GuessYouLikeTask task) {
                    if (view == null || task == null || task.getApp() == null) {
                        return;
                    }
                    // same state as an empty result
                    view.showAppList(5,
                            task.getApp().packageName,
                            task.getIndex(),
                            null);
                }

                @Override
                public void onTaskFinished(GuessYouLikeTask task) {
                    if (task == null) {
                        return;
                    }
                    // The manager can be absent here, since the callback only reaches it through
                    // the field.
                    if (guessYouLikeLoader == null) {
                        return;
                    }
                    guessYouLikeLoader.cancel(task);
                }
            });
        }
        if (knownApps == null) {
            knownApps = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(recommendPackage)) {
            knownApps.add(recommendPackage);
        }
        GuessYouLikeTask task = guessYouLikeLoader.createTask(app, position, knownApps, 2);
        guessYouLikeLoader.execute(task);
    }

    public int getSearchState() {
        return searchState;
    }

    public void resetSearchState() {
        searchState = 0;
    }

    /**
     * Starts a fresh first-page search: builds a new page call, hands it to the page loader,
     * clears the page, then subscribes with SearchResultSubscriber. The history use case is also
     * tagged with the word and subscribed. Each branch is skipped when its injected use case is
     * not of the expected loader type.
     */
    public void search(String from, String word, String sourceName) {
        // A skip requested for an earlier search must not swallow this one.
        skipNextResult = false;
        if (pageUseCase != null && pageUseCase instanceof PageCallLoader) {
            pageCall = ApiClient.getInstance().searchPage(from, word, sourceName);
            PageCallLoader.class.cast(pageUseCase).setPageCall(pageCall);
            // clear the page before the new search
            searching = true;
            hideHistory();
            hideProgress();
            clearSearchUi();

            // keyword and pageCall are set before subscribing because acceptResult compares the
            // call's "key" parameter with keyword and drops the result on a mismatch.
            keyword = word;
            searchState = 0;

            pageUseCase.subscribe(new SearchResultSubscriber());
        }
        if (historyUseCase != null && historyUseCase instanceof TagLoader) {
            ((TagLoader) historyUseCase).setTag(word);
            historyUseCase.subscribe(new BaseSubscriber());
        }
    }

    /**
     * Re-runs the page loader's existing page call with SearchSubscriber, whose results are
     * appended rather than shown as a new list. It does nothing until search has given the loader
     * a page call.
     */
    public void reload() {
        skipNextResult = false;
        if (pageUseCase != null && pageUseCase instanceof PageCallLoader && ((PageCallLoader) pageUseCase).hasPageCall()) {
            searching = true;
            showSearchLoading();
            clearSearchUi();
            hideSearchHints();
            searchState = 0;
            pageUseCase.subscribe(new SearchSubscriber());
            setLoadMoreVisible(false);
        }
    }

    /**
     * The next arriving search result is dropped once, and isShowingResults reports false until
     * that happens.
     */
    public void skipNextResult() {
        skipNextResult = true;
    }

    private void showRecommendWords(List<String> recommendWords) {
        if (searchState != 0) {
            return;
        }
        if (view == null) {
            return;
        }
        view.showSuggestions(recommendWords);
    }

    private void hideRecommend() {
        if (view == null) {
            return;
        }
        view.showRetry();
    }

    private void hideProgress() {
        if (view == null) {
            return;
        }
        view.hideEmpty();
    }

    private void hideSuggestion() {
        if (view == null) {
            return;
        }
        view.showNetworkError();
    }

    private void showNetworkError() {
        if (view == null) {
            return;
        }
        view.onDoubleRewardClick();
    }

    private void showSearchError() {
        if (view == null) {
            return;
        }
        view.hideError();
    }

    //搜索建议转化
    private void handleSuggestions(SearchSuggestionResult subjectEntity) {
        // Suggestions are shown only in suggestion state, only for the current keyword, and only
        // when no search is showing results. Null, stale or empty answers are ignored.
        if (view == null || subjectEntity == null) {
            return;
        }
        if (isShowingResults()) {
            return;
        }
        if (searchState != 1 || !keyword.equals(subjectEntity.getKeyword())) {
            return;
        }
        List<Object> softList = subjectEntity.getItems();
        if (softList.isEmpty()) {
            return;
        }
        showNoResult();

        // The loop tags App items with association event names. Once at least one App or
        // SuggestionEntryModel has been seen, it inserts a single Integer 0 before the first other
        // item. Example: items [App, App, X] become [App, App, 0, X]; at i = 2 the 0 is inserted,
        // size grows to 4 and i moves past X.
        boolean hasApp = false;
        boolean added = false;
        for (int i = 0, size = softList.size(); i < size; ++i) {
            Object data = softList.get(i);
            if (data == null) {
                continue;
            }
            if (!(data instanceof SuggestionEntryModel)) {
                if (data instanceof App) {
                    App app = (App) data;
                    app.downloadClickPushEvent = "search_association_download";
                    app.clickToDetailEvent = "search_association_detail";
                    app.detailDownloadPushEvent = "search_association_detail_download";
                    if (i == 0) {
                        app.mIntervalColors = new int[]{R.color.color_common_bg};
                    }
                } else {
                    if (hasApp && !added) {
                        // The list is changed in place, so the view receives the inserted 0
                        // through subjectEntity.
                        softList.add(i, 0);
                        ++size;
                        ++i;
                        added = true;
                    }
                    continue;
                }
            }
            hasApp = true;
        }
        view.showSearchHints(subjectEntity);
    }

    /**
     * Tags each App in the list with search-result event names, gives an App at index 0 two
     * interval colours, and passes the list to view.showRecommend. Nothing happens unless
     * searchState is 0.
     */
    public void showSearchResults(List<Object> list) {
        if (list == null || view == null) {
            return;
        }

        if (searchState != 0) {
            return;
        }

        for (int i = 0, len = list.size(); i < len; i++) {
            Object data = list.get(i);
            if (data == null) {
                continue;
            }
            if (!(data instanceof App)) {
                continue;
            }
            App app = (App) data;

            app.downloadClickPushEvent = "search_result_download_";
            app.clickToDetailEvent = "search_result_click_";
            app.detailDownloadPushEvent = "search_result_click_download_";
            if (i == 0) {
                app.mIntervalColors = new int[]{R.color.color_common_bg, android.R.color.white};
            }
        }
        view.showRecommend(list);
    }

    /**
     * Receives the further pages from SearchSubscriber and hands them to view.showHotWords, only
     * while searchState is 0.
     */
    public void appendResults(List<Object> list) {
        if (view == null) {
            return;
        }
        if (searchState != 0) {
            return;
        }
        view.showHotWords(list);
    }

    // 热词
    private void showHotWords(HotRecommendEntity entity) {
        if (view == null) {
            return;
        }
        // historyEmpty comes from the history load that always runs before hot words are
        // requested.
        HotRecommendWordModel words = searchMapper.toHotRecommendModel(entity);
        view.showHotRecommend(historyEmpty, words);
    }

    //历史记录
    private void showHistory(List<HistoryWord> words) {
        if (view == null) {
            return;
        }
        HistoryWordModel model = searchMapper.toHistoryWordModel(words);
        view.addHistoryWord(model);
        // A non-empty history is followed by the hot-word load here; the empty and failed cases
        // call loadHotWords from HistoryWordSubscriber instead.
        loadHotWords();
    }

    private void showHistoryPage(List<HistoryWord> words) {
        if (view == null) {
            return;
        }
        List<Object> datas = new ArrayList<>();
        // The view receives an Integer 0 ahead of the history words.
        datas.add(0);
        datas.addAll(words);
        view.showHistory(datas);
    }

    private void hideHistory() {
        if (view == null) {
            return;
        }
        view.onSignClick();
    }

    private void hideResultHeader() {
        if (view == null) {
            return;
        }
        view.onCloseClick();
    }

    private void showSearchLoading() {
        if (view == null) {
            return;
        }
        view.clearHistory();
    }

    public void showLoadingState() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    public void hideLoadingState() {
        if (view == null) {
            return;
        }
        view.resetViews();
    }

    private void hideSearchHints() {
        if (view == null) {
            return;
        }
        view.hideRetry();
    }

    public void showLoadMore() {
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    public void showNoResult() {
        if (view == null) {
            return;
        }
        view.showEmpty();
    }

    private void clearSearchUi() {
        if (view == null) {
            return;
        }
        view.onVideoClick();
    }

    private void setLoadMoreVisible(boolean visible) {
        if (view == null) {
            return;
        }
        view.setLoadingVisible(visible);
    }

    public void resetSearch() {
        resetAll();
    }

    /**
     * Typing switches to suggestion state: loadSuggestions sets searchState to 1 and clears
     * pageCall, so a search still in flight has its result dropped.
     */
    public void onKeywordChanged(String word) {
        hideProgress();
        clearSearchUi();
        loadSuggestions(word);
    }

    /**
     * Returns to the home screen; loadHistory(false) then shows the history, or goes straight to
     * hot words when the history is empty.
     */
    private void resetAll() {
        hideHistory();
        clearSearchUi();
        hideProgress();
        hideRecommend();
        loadHistory(false);
    }

    //加载历史
    private void loadHistory(boolean isHistoryPage) {
        // Clearing pageCall makes any search still running discard its result in acceptResult.
        pageCall = null;
        historyLoadUseCase.subscribe(new HistoryWordSubscriber(isHistoryPage));
    }

    private void loadHotWords() {
        pageCall = null;
        hotWordUseCase.subscribe(new HotRecommendSubscriber());
    }

    private void loadSuggestions(String word) {
        // When the suggestion use case is not a KeywordLoader nothing is loaded, and keyword and
        // searchState keep their old values.
        if (suggestUseCase != null && suggestUseCase instanceof KeywordLoader) {
            pageCall = null;
            ((KeywordLoader) suggestUseCase).setKeyword(word);
            keyword = word;
            searchState = 1;
            suggestUseCase.subscribe(new SuggestionSubscriber());
        }
    }

    private void showStatus(String status) {
        if (view == null) {
            return;
        }
        view.showKeyword(status);
    }

    /**
     * True when no page call exists or it has no more pages; the completion handlers use it to
     * choose status "all" rather than "down".
     */
    @Override
    public boolean isLoading() {
        return pageCall == null || !pageCall.hasMorePages();
    }

    /**
     * Marks a load as running so hasMore reports false, then fetches the next page through reload;
     * SearchSubscriber resets the flag when it finishes.
     */
    @Override
    public void loadMore() {
        loadFinished = true;
        reload();
    }

    @Override
    public boolean hasMore() {
        return !loadFinished;
    }

    //==============================================   subscriber  ===========================================================

    private final class SearchResultSubscriber extends BaseSubscriber {
        /**
         * Handles the first page of a search started by search(); each emitted item is cast to
         * SearchResultModel.
         */
        @Override
        public void onNext(Object obj) {
            acceptResult((SearchResultModel) obj);
        }

        @Override
        public void onCompleted() {
            searching = false;
            hideResultHeader();
            showLoadingState();

            setLoadMoreVisible(true);
            // isLoading is true when no further page exists, which selects status "all"; otherwise
            // "down" is shown.
            if (isLoading()) {
                showStatus("all");
            } else {
                showStatus("down");
            }
        }

        /**
         * The result is dropped when a skip was requested (the flag is used up), when another load
         * has cleared pageCall, or when the call's "key" parameter no longer matches keyword.
         * Otherwise an ad is placed, the pinned app is applied and the list is shown. Recommended
         * words follow only when non-empty.
         */
        public void acceptResult(SearchResultModel data) {
            if (skipNextResult) {
                skipNextResult = false;
                return;
            }
            if (pageCall == null) {
                return;
            }
            String key = pageCall.getParams().get("key");
            if (data == null || key == null ||
                    !key.equals(getKeyword())) {
                return;
            }
            insertAd(data);
            showNoResult();
            showSearchResults(applySearchResult(data));
            if (data.recommendSearchWords != null && data.recommendSearchWords.size() > 0) {
                showRecommendWords(data.recommendSearchWords);
            }
        }

        /**
         * Takes the first ad whose app is not installed and has a download url and pictures, with
         * at least three pictures for material type 2, and places it at the 1-based mAdPosition.
         * Example: with 10 items, position 3 inserts at index 2 and position 11 appends. The first
         * App sharing the ad app's package is then removed, so that app appears once.
         */
        private void insertAd(SearchResultModel model) {
            if (model != null && model.mAdList != null) {
                RecommendAd ad = null;
                for (RecommendAd item : model.mAdList) {
                    // 过滤已安装和无下载地址的广告
                    if (DataCenter.getInstance(AppContext.getContext()).getObserver().isInstalled(item.mApp.packageName) || TextUtils.isEmpty(item.mApp.url)) {
                        continue;
                    }
                    // 过滤无图片的广告
                    if (item.materialInfo.adPic == null || item.materialInfo.adPic.size() < 1) {
                        continue;
                    }
                    // 类型2的素材至少需要三张图
                    if (item.materialInfo.materialType == 2 && item.materialInfo.adPic.size() < 3) {
                        continue;
                    }
                    ad = item;
                    break;
                }
                if (ad == null) {
                    return;
                }
                ad.mShowAdMark = model.mShowAdMark;

                if (model.mAdPosition > model.listData.size()) {
                    model.listData.add(ad);
                } else {
                    model.listData.add(model.mAdPosition - 1, ad);
                }

                //去重复
                Iterator<Object> it = model.listData.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (!(obj instanceof App)) {
                        continue;
                    }
                    App existApp = (App) obj;
                    String existPkgName = existApp.packageName;
                    if (TextUtils.isEmpty(existPkgName)) {
                        continue;
                    }
                    if (existPkgName.equals(ad.mApp.packageName)) {
                        it.remove();
                        break;
                    }
                }

                ad.mApp.downloadClickPushEvent = "search_result_recommend_download";
                ad.mApp.clickToDetailEvent = "search_result_recommend_click";
                ad.mApp.detailDownloadPushEvent = "search_result_recommend_click_download";
                // Remembered so that loadGuessYouLike excludes this app.
                recommendPackage = ad.mApp.packageName;
                // 曝光统计
                StatisticReporter.report("search_result_recommend_show");
            }
        }

        /**
         * With a pinned app, an empty first-page model is built so applySearchResult shows just
         * that app. Without one the network-error path runs.
         */
        @Override
        public void onError(Throwable t) {
            searching = false;
            hideResultHeader();
            if (pendingApp != null) {
                // 出错时仍显示跳转带入的应用
                SearchResultModel model = new SearchResultModel();
                model.listData = new ArrayList<>();
                model.isLoadMore = false;
                showNoResult();
                showSearchResults(applySearchResult(model));
                showLoadingState();
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Delivers hot words to showHotWords; errors take the same network-error path as a failed
     * first-page search.
     */
    private final class HotRecommendSubscriber extends BaseSubscriber {
        @Override
        public void onNext(Object obj) {
            acceptHotWords((HotRecommendEntity) obj);
        }

        @Override
        public void onCompleted() {
            hideResultHeader();
        }

        public void acceptHotWords(HotRecommendEntity hotWords) {
            showHotWords(hotWords);
        }

        @Override
        public void onError(Throwable t) {
            hideResultHeader();
            showNetworkError();
        }
    }

    /**
     * Handles pages fetched by reload or loadMore. Results pass the same skip, pageCall and key
     * checks as the first page, then have the pinned app removed and are appended.
     */
    private final class SearchSubscriber extends BaseSubscriber {
        @Override
        public void onNext(Object obj) {
            acceptResult((SearchResultModel) obj);
        }

        @Override
        public void onCompleted() {
            // Clearing loadFinished lets hasMore report true again; load-more is shown only when
            // isLoading says no further page exists.
            loadFinished = false;
            searching = false;
            hideSuggestion();
            hideSearchHints();
            showLoadingState();
            if (isLoading()) {
                setLoadMoreVisible(true);
                showStatus("all");
            }
        }

        public void acceptResult(SearchResultModel data) {
            if (skipNextResult) {
                skipNextResult = false;
                return;
            }
            if (pageCall == null) {
                return;
            }
            String key = pageCall.getParams().get("key");
            if (data == null || key == null ||
                    !key.equals(getKeyword())) {
                return;
            }
            // Passing false keeps a leading OffAppNoticeModel; only the pinned app's duplicate is
            // removed.
            appendResults(filterResults(data.listData, false));
        }

        @Override
        public void onError(Throwable t) {
            loadFinished = false;
            searching = false;
            hideSuggestion();
            showSearchError();
        }
    }

    /**
     * With append true the words are shown as a history list, followed by the load-more state or
     * the no-result state. With false they feed the home screen, and hot words load either after
     * the history or in its place.
     */
    private final class HistoryWordSubscriber extends BaseSubscriber {
        public boolean append = false;

        public HistoryWordSubscriber(boolean append) {
            this.append = append;
        }

        @Override
        public void onNext(Object obj) {
            acceptHistory((List<HistoryWord>) obj);
        }

        public void acceptHistory(List<HistoryWord> history) {
            if (!append) {
                if (history != null && !history.isEmpty()) {
                    historyEmpty = false;
                    showHistory(history);
                } else {
                    historyEmpty = true;
                    loadHotWords();
                }
            } else {
                showHistoryPage(history);
                if (history != null && history.size() > 0) {
                    showLoadMore();
                } else {
                    showNoResult();
                }
            }
        }

        @Override
        public void onCompleted() {
            hideSuggestion();
        }

        /**
         * A failed history load is treated like an empty history, so hot words still show.
         */
        @Override
        public void onError(Throwable t) {
            historyEmpty = true;
            showNoResult();
            loadHotWords();
        }
    }

    /**
     * Only onNext acts; completion and errors of a suggestion load are ignored.
     */
    private final class SuggestionSubscriber extends BaseSubscriber {
        @Override
        public void onNext(Object obj) {
            acceptSuggestion((SearchSuggestionResult) obj);
        }

        public void acceptSuggestion(SearchSuggestionResult data) {
            handleSuggestions(data);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable t) {
        }
    }

    /**
     * While a search runs and no skip is pending, handleSuggestions leaves the screen alone.
     */
    public boolean isShowingResults() {
        return searching && !skipNextResult;
    }

    /**
     * Applies the pinned app. For a load-more model it removes the pinned app's duplicate and a
     * leading OffAppNoticeModel, then puts the pinned app first; otherwise the list becomes just
     * that app. pendingApp is cleared only after the view is told, so with no view it stays for
     * the next result. pendingPackage keeps filtering later pages. Returns null when the model or
     * its list is null.
     */
    private List<Object> applySearchResult(SearchResultModel model) {
        if (model != null && model.listData != null) {
            if (pendingApp == null) {
                pendingPackage = null;
                return model.listData;
            }
            pendingPackage = pendingApp.packageName;
            if (model.isLoadMore) {
                model.listData = filterResults(model.listData, true);
                if (model.listData != null) {
                    model.listData.add(0, pendingApp);
                }
            } else {
                model.listData.clear();
                model.listData.add(pendingApp);
            }

            if (view != null) {
                pendingApp.inSearchSuggestion = false;
                view.showAppSuggestions(0, pendingApp, SearchResultAdapter.collectPackageNames(0, model.listData));
                pendingApp = null;
            }

            return model.listData;
        }
        return null;
    }

    /**
     * Removes the first App whose package equals pendingPackage, changing the list in place. The
     * list is returned unchanged when no package is pinned or the list is empty. removeEmptyView
     * also drops an OffAppNoticeModel at index 0.
     */
    private List<Object> filterResults(List<Object> list, boolean removeEmptyView) {
        if (list == null) {
            return null;
        }
        if (TextUtils.isEmpty(pendingPackage) || list.size() <= 0) {
            return list;
        }
        if (removeEmptyView) {
            Object data = list.get(0);
            if (data instanceof OffAppNoticeModel) {
                list.remove(data);
            }
        }
        Iterator<Object> it = list.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!(obj instanceof App)) {
                continue;
            }
            App app = (App) obj;
            if (pendingPackage.equals(app.packageName)) {
                it.remove();
                break;
            }
        }
        return list;
    }
}
