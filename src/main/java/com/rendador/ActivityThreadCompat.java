package com.rendador;

import android.util.Log;

import com.melrevik.library.util.reflect.ReflectStaticUtil;
import com.melrevik.library.util.reflect.ReflectUtil;
import com.melrevik.os.AppContext;

/**
 * Caches the process's ActivityThread after the first successful lookup. If both lookups fail,
 * null is returned and the next call tries again.
 */
public class ActivityThreadCompat {

    private static Object activityThread;

    public static Object getActivityThread() {
        if (null == activityThread) {
            synchronized (ActivityThreadCompat.class) {
                if (null == activityThread) {
                    try {
                        Class<?> ActivityThreadClass = Class.forName("android.app.ActivityThread");
                        activityThread = ReflectStaticUtil.invokeStatic(ActivityThreadClass, "currentActivityThread", new Object[0]);
                        if (activityThread == null) {
                            // Used when the static accessor returns null: the thread is reached
                            // through the application context's mLoadedApk field instead.
                            Object mLoadedApk = ReflectUtil.getField(AppContext.getContext(), "mLoadedApk", true);
                            activityThread = ReflectUtil.getField(mLoadedApk, "mActivityThread", true);
                        }
                    } catch (Throwable e) {
                        DebugLogger.logErrorToFile("ActivityThreadCompat", "an error occur when hook ActivityThread instance :\r\n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        return activityThread;
    }
}
