package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.library.http.bean.PageBean;

import java.util.List;

/**
 * One loaded page of apps: the converted apps and the page block they came with.
 */
public class AppListResponse {
    public List<App> items;
    public PageBean page;
}
