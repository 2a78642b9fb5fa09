package com.melrevik.library.http.bean;

/**
 * Reply whose payload is a {@link SpecialBean}: a page of items with its banners and topics.
 */
public class SpecialResponse<T, B, TO> extends Response<SpecialBean<T, B, TO>> {
}
