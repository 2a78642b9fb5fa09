package com.melrevik.ui.usercenter.model;

/**
 * Download state of one point wall app, cached as JSON by PointWallCache.
 */
public class PointWallDownloadModel {
    public String sid;
    public String packageName;
    public int sourceFrom;
    /** Shown state of the task, one of the point wall status texts. */
    public String status;
    public String url;

    public PointWallDownloadModel(String sid, String packageName, int sourceFrom, String status, String url) {
        this.sid = sid;
        this.packageName = packageName;
        this.sourceFrom = sourceFrom;
        this.status = status;
        this.url = url;
    }
}
