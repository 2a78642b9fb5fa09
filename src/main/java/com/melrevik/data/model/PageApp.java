package com.melrevik.data.model;

import com.melrevik.library.http.bean.PageBean;

import java.util.ArrayList;

/**
 * One converted page of apps with its page block.
 */
public class PageApp {
    public PageBean pageBean;
    public ArrayList<App> list;
}
