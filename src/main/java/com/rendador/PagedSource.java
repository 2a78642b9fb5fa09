/*
 * Contract for a paged data source: each call returns an observable of the next page, or of the
 * first page when asked to restart.
 */
package com.rendador;

import com.melrevik.library.http.bean.PageListBean;

/**
 * description: 分页数据源
 */
public interface PagedSource<T>
{
    rx.Observable<PageListBean<T>> fetchPage(boolean isFirstPage);
}
