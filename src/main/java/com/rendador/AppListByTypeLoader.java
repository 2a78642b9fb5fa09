/*
 * Loads a paged app list for one category, building its request from a url and a category id
 * through the shared API holder.
 */
package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.PagedCall;
import com.melrevik.util.AppParamUtil;

public class AppListByTypeLoader extends AppListLoader {

    private String url;
    private int categoryId;

    public AppListByTypeLoader(String url, int type, String cacheKey) {
        super(cacheKey);
        this.url = url;
        // The type is turned into a category id once, here, and every later request reuses that
        // stored id.
        this.categoryId = AppParamUtil.toCategoryId(type);
    }

    @Override
    protected PagedCall createRequest() {
        return createCall();
    }

    protected PageCall<ListAppEntity> createCall() {
        return ApiHolder.getApi().getSoftListByCate(url, categoryId);
    }
}
