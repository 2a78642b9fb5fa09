/*
 * Wraps one page of apps parsed from JSON, keeping both the parsed PageApp and its raw text.
 */
package com.melrevik.data.model;

import com.google.gson.Gson;
import com.melrevik.data.legacy.BaseResponseData;

/**
 * For App List Info Model
 */
public class AppListDatas extends BaseResponseData {
    public PageApp bufferApps;
    public String pageAppString;

    /**
     * False when bufferApps or its pageBean is null, otherwise whatever pageBean reports.
     */
    public boolean hasMore() {
        return (bufferApps != null && bufferApps.pageBean != null && bufferApps.pageBean.hasMore());
    }

    /**
     * Parses with a new Gson on each call and keeps the raw string beside the result.
     */
    public void fill(String pageApps) {
        bufferApps = (new Gson()).fromJson(pageApps, PageApp.class);
        pageAppString = pageApps;
    }
}
