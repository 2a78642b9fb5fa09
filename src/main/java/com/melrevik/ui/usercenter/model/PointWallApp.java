package com.melrevik.ui.usercenter.model;

import com.melrevik.data.model.App;

/**
 * One point wall row: the app and the points installing it gives.
 */
public class PointWallApp {
    public App app;
    public int points;
}
