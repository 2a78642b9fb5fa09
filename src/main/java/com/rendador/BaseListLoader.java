/*
 * Fixes the loader result type to AppListResponse and leaves the page bean type to subclasses.
 */
package com.rendador;

import com.melrevik.library.http.bean.PageListBean;

public abstract class BaseListLoader<P extends PageListBean<?>> extends CachedPageLoader<AppListResponse, P> {

    public BaseListLoader(String cacheKey) {
        super(cacheKey);
    }
}
