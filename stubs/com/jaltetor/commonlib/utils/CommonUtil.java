package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the upgrade library's access to the running application, found through the
 * framework's current-application lookup.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /** The running application, looked up on each call. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    /** The application context. */
    public static Context getContext() {
        return getApplication().getApplicationContext();
    }

    /** Path of the installed APK of this app. */
    public static String getInstalledApkPath() {
        return getApplication().getApplicationInfo().sourceDir;
    }
}
