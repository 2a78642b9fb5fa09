package com.melrevik.ui.infostream.model;

import com.melrevik.library.http.bean.PageListBean;

/**
 * One page of stream ads, with where the first ad goes and how many items lie between two ads.
 */
public class InfoStreamAdBean<T> extends PageListBean<T> {
    public int firstAd;
    public int interval;
}
