package com.melrevik.library.http.bean;

/**
 * Reply whose payload is an unpaged list of items.
 */
public class ListResponse<T> extends Response<ListBean<T>> {
}
