package com.melrevik.library.http.bean;

/**
 * Reply whose payload is a page bean of the caller's own type, which may carry fields beside the
 * list and page block.
 */
public class AbsPageListResponse<P extends PageListBean<?>> extends Response<P> {
}
