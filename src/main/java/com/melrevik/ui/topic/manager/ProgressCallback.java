/*
 * Receives a download task's status text, flag and percent progress.
 */
package com.melrevik.ui.topic.manager;

public interface ProgressCallback {
    void onProgressUpdate(String appId, String url,String status, boolean hide, float progress);
}
