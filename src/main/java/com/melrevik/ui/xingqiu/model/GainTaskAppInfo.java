package com.melrevik.ui.xingqiu.model;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * The apps recommended for the app-use gain task.
 */
public class GainTaskAppInfo {
    public List<ListAppEntity> soft;
}
