package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the upgrade library's access to the running application, found through the
 * framework's current-application lookup.
 */
public class CommonUtil {

    private static Application application;

    private CommonUtil() {
    }

    /** The running application. */
    public static synchronized Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no running application", e);
            }
        }
        return application;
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
