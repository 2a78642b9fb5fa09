package com.melrevik.ui.dumpclean;

import android.content.Context;

import com.melrevik.os.AppContext;
import com.melrevik.util.AppIconUtils;

/**
 * Notification access of the clean result page, and the app promoted in place of its prompt.
 */
public class NotificationPermission {

    private static final String PREFS_NAME = "clean_entrance_app";

    /**
     * True when the app may read notifications, which notification cleaning needs.
     */
    public static boolean isGranted() {
        return AppIconUtils.isNotificationListenerEnabled();
    }

    /**
     * Keeps the download address and version of the app the clean result page promotes.
     */
    public static void setCleanEntranceApp(String downloadUrl, int version) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("download_url", downloadUrl)
                .putInt("version", version)
                .apply();
    }
}
