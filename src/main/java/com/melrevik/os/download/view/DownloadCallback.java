/*
 * Single hook through which download code hands over a NotificationInfo to be shown.
 */
package com.melrevik.os.download.view;

import com.rendador.NotificationInfo;

public interface DownloadCallback {
    void showNotification(NotificationInfo info);
}
