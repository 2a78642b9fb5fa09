package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.library.http.bean.PageBean;

import java.util.List;

/**
 * One loaded page of apps: the converted apps and the page block they came with.
 */
public class AppListResponse {
    public List<App> items;
    /**
     * The page's plain apps, as the mappers of booking, latest-game and topic pages fill them;
     * they are the page's items when nothing else set those.
     */
    public List<App> apps;
    public PageBean page;
}
