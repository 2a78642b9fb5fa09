package com.melrevik.library.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Page block of a paged reply: the page just returned, the page count and the token the server
 * wants back with the next request.
 */
public class PageBean {
    @SerializedName("nowPage")
    private int nowPage;
    @SerializedName("totalPage")
    private int totalPage;
    @SerializedName("contextData")
    private String contextData;

    public int getNowPage() {
        return nowPage;
    }

    public String getContextData() {
        return contextData;
    }

    /**
     * True while pages after the returned one remain.
     */
    public boolean hasMore() {
        return nowPage < totalPage;
    }
}
