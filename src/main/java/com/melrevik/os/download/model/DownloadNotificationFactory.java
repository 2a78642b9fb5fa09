/*
 * Hands out DownloadNotificationImpl instances, whose constructor is package-private.
 */
package com.melrevik.os.download.model;

public class DownloadNotificationFactory {
    public static DownloadNotification create() {
        return new DownloadNotificationImpl();
    }
}
