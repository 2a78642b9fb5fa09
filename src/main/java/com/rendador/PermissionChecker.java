package com.rendador;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Checks whether the app may post notifications.
 */
public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public boolean isGranted() {
        if (context == null) {
            return false;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            return false;
        }
    }
}
