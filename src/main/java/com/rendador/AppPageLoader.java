/*
 * Paged app-list presenter that keeps its query parameters from construction and, for each request
 * id, builds a TagAppListTask from them. The filter flag is sent as the integer 1 or 0.
 */
package com.rendador;

import com.melrevik.ui.home.common.HomeCallback;

public class AppPageLoader extends SimpleListPresenter<PageView<ResultPage>> {
    private int page3;
    private boolean hasFilter;
    private String sortKey;
    private String keyword;
    private int pageSize;

    public AppPageLoader(String keyword, String sortKey, int page3, boolean hasFilter, int pageSize, HomeCallback homeCallback, PageView<ResultPage> pageView) {
        super(homeCallback, pageView);
        this.keyword = keyword;
        this.sortKey = sortKey;
        this.page3 = page3;
        this.hasFilter = hasFilter;
        this.pageSize = pageSize;
    }

    /**
     * Each call builds a new task from the same stored values, because nothing in this class
     * changes them after construction.
     */
    @Override
    protected PageLoader<AppListResponse> createLoader(String requestId) {
        return new TagAppListTask(keyword, sortKey, page3, hasFilter ? 1 : 0, pageSize, requestId);
    }
}
