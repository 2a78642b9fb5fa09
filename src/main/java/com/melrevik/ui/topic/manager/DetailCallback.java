/*
 * Receives a download task's status text, progress, speed, size and file name.
 */
package com.melrevik.ui.topic.manager;

public interface DetailCallback {
    void onDetailUpdate(String appId, String url, String status, boolean hide, float progress, String speed, String size, String fileName);
}
