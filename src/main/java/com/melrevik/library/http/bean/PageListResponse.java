package com.melrevik.library.http.bean;

/**
 * Reply whose payload is one page of items.
 */
public class PageListResponse<T> extends Response<PageListBean<T>> {
}
