package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.model.App;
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

    /**
     * The promoted app to download: its address, package and version, or null when none is kept.
     */
    public static App getCleanEntranceApp() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String url = prefs.getString("download_url", null);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        App app = new App();
        app.url = url;
        app.packageName = "com.market.cleanshotcut";
        app.versionCode = prefs.getInt("version", 0);
        app.title = AppContext.getContext().getString(R.string.clean_entrance_app);
        return app;
    }
}
