/*
 * Keeps at most one DownloadNotification per non-empty key in a static map, guarded by locking on
 * that map. getOrCreate returns the existing entry, or stores a new one with a fresh IdGenerator
 * id. release, which DownloadNotification.cancel calls, removes the entry by its key.
 */
package com.rendador;

import android.text.TextUtils;

import java.util.HashMap;

public class DownloadNotificationPool {

    private static final HashMap<String, DownloadNotification> notifications = new HashMap<>();

    public static DownloadNotification getOrCreate(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        synchronized (notifications) {
            if (notifications.containsKey(key)) {
                return notifications.get(key);
            }

            DownloadNotification notification = new DownloadNotification(IdGenerator.getInstance().nextId(), key);
            notifications.put(key, notification);
            return notification;
        }

    }

    public static void release(DownloadNotification notification) {
        if (notification == null) {
            return;
        }

        synchronized (notifications) {
            notifications.remove(notification.getKey());
        }
    }
}
