/*
 * Contract that the search screen's view implements, so a presenter can switch it among loading,
 * app results, suggestions, hot words, recommendations, history, empty and error states. It
 * extends SignActionListener, so implementers must also handle those callbacks.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.ui.search.model.HistoryWordModel;
import com.melrevik.ui.search.model.HotRecommendWordModel;
import com.melrevik.ui.search.model.SearchSuggestionResult;
import com.melrevik.ui.xingqiu.view.SignActionListener;

import java.util.List;

/**
 * View of the search screen.
 */
public interface SearchView extends SignActionListener {

    /**
     * Shows a loading view.
     */
    void showLoading();

    /**
     * Hides a loading view.
     */
    void hideLoading();

    /**
     * 推荐的精确命中应用
     */
    void showAppSuggestions(int segmentKey, App defaultApp, List<String> tags);

    /**
     * 精确命中应用列表
     */
    void showAppList(int segmentKey, String keyword, int total, List<App> list);

    /**
     * 热门词
     */
    void showHotWords(List<Object> list );

    /**
     * 联想
     */
    void showSuggestions(List<String> list);

    /**
     * 无结果
     */
    void showEmpty();

    /**
     * Sets loading visibility from a flag, separately from showLoading and hideLoading.
     */
    void setLoadingVisible(boolean visibility);

    /**
     * The flag is passed alongside the hot-recommend model, so the view can tell whether the
     * association request succeeded.
     */
    void showHotRecommend(boolean associationSuccess, HotRecommendWordModel hotRecommendWordModel);

    /**
     * 猜你想搜
     */
    void showRecommend(List<Object> list);

    /**
     * 网络错误
     */
    void showNetworkError();

    /**
     * 添加新历史词
     */
    void addHistoryWord(HistoryWordModel word);

    /**
     * 历史列表
     */
    void showHistory(List<Object> list);
              
    void resetViews();

    /**
     * 删除历史成功
     */
    void clearHistory();

    /**
     * 显示AssociateWord
     */
    void showSearchHints(SearchSuggestionResult word);

    /**
     * 显示输入关键字
     */
    void showKeyword(String keyword);

    /**
     * showRetry pairs with hideRetry and showEmpty with hideEmpty, while hideError has no show
     * method of the same name here.
     */
    void showRetry();

    void hideRetry();

    void hideError();

    void hideEmpty();

}
