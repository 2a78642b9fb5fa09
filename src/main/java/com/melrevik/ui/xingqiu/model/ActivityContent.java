package com.melrevik.ui.xingqiu.model;

/**
 * One time-limited download activity: when it runs, what to show before and during it, and its
 * page. Times are server times in seconds.
 */
public class ActivityContent {
    public int activityId;
    public int startTime;
    public int endTime;
    public String startDesc;
    public String ongoingDesc;
    public String url;
}
