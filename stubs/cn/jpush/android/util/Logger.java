package cn.jpush.android.util;

import android.util.Log;

/**
 * Stand-in for the JPush SDK's logger used by PopWinActivity and PushActivity: writes to
 * android.util.Log.
 */
public class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
