/*
 * Paged app-list presenter that loads apps by a type and a category id. The id is taken from the
 * inherited config's listType, and it stays null when config is null.
 */
package com.rendador;

import com.melrevik.ui.home.common.HomeCallback;

public class CategoryListLoader extends SimpleListPresenter<PageView<ResultPage>> {
    private int type;
    private String categoryId;

    public CategoryListLoader(int type, HomeCallback homeCallback, PageView<ResultPage> pageView) {
        super(homeCallback, pageView);
        this.type = type;
        if (config != null) {
            categoryId = config.listType;
        }
    }

    @Override
    protected PageLoader<AppListResponse> createLoader(String requestId) {
        return new AppListByIdLoader(type, categoryId, requestId);
    }
}
