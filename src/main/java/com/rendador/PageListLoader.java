/*
 * Presenter whose loaders combine the query and page size fixed at construction with the URL the
 * base class passes to createLoader.
 */
package com.rendador;

import com.melrevik.ui.home.common.HomeCallback;

public class PageListLoader extends SimpleListPresenter<PageView<ResultPage>> {

    private String query;
    private int pageSize;

    public PageListLoader(String query, int pageSize, HomeCallback homeCallback, PageView<ResultPage> pageView) {
        super(homeCallback, pageView);
        this.query = query;
        this.pageSize = pageSize;
    }

    @Override
    protected PageLoader<AppListResponse> createLoader(String url) {
        return new AppListByTypeLoader(query, pageSize, url);
    }
}
