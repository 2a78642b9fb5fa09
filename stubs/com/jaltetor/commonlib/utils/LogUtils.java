package com.jaltetor.commonlib.utils;

import android.util.Log;

/**
 * Stand-in for the upgrade library's logger: writes to android.util.Log.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "Upgrade";

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
