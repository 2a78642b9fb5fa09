/*
 * Loader task that captures filter, paging and sort arguments at construction and turns them into
 * a paged getAppListWithFilter request when AppListLoader calls createRequest.
 */
package com.rendador;

import com.melrevik.library.http.PagedCall;
import com.melrevik.util.AppParamUtil;

public class AppListTask extends AppListLoader {

    private String category;
    private String tag;
    private int page;
    private int pageSize;
    private int sortType;
    private String keyword;

    public AppListTask(String keyword, String category, String tag, int page, int pageSize, int sortType, String cacheKey) {
        super(cacheKey);
        this.category = category;
        this.tag = tag;
        this.page = page;
        this.pageSize = pageSize;
        // Stored already converted to the API's sort value, so createRequest passes it through
        // unchanged.
        this.sortType = AppParamUtil.convertSortType(sortType);
        this.keyword = keyword;
    }

    @Override
    protected PagedCall createRequest() {
        return ApiHolder.getApi().getAppListWithFilter(keyword, category, tag, page, pageSize, sortType);
    }
}
