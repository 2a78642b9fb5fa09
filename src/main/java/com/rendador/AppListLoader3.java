package com.rendador;

import com.melrevik.ui.home.common.HomeCallback;

/**
 * Paged app-list presenter that builds an AppListTask for each requested offset from the filters
 * fixed at construction.
 */
public class AppListLoader3 extends SimpleListPresenter<PageView<ResultPage>> {
    private String categoryId;
    private String label;
    private int page2;
    //该输出是否附带tag
    private boolean withTags;
    //该界面的来源
    private int sourceType;
    //应用的tag
    private String tag;

    public AppListLoader3(String tag, String categoryId, String label, int start, boolean withTags, int sourceType, HomeCallback callback, PageView<ResultPage> view) {
        super(callback, view);

        this.categoryId = categoryId;
        this.label = label;
        page2 = start;
        this.withTags = withTags;
        this.sourceType = sourceType;
        this.tag = tag;
    }

    @Override
    protected PageLoader<AppListResponse> createLoader(String offset) {
        // withTags becomes 1 or 0 for the task, and page2 stays the start value given to the
        // constructor for every offset.
        return new AppListTask(tag, categoryId, label, page2, withTags ? 1 : 0, sourceType, offset);
    }
}
