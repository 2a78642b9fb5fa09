package com.melrevik.library.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of items together with its page block.
 */
public class PageListBean<T> {
    @SerializedName("list")
    private List<T> list;
    @SerializedName("page")
    private PageBean page;

    public List<T> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }
}
