package cn.jpush.android.d;

import android.util.Log;

/**
 * Stand-in for the JPush SDK's logger used by PushActivity: writes to android.util.Log.
 */
public class e {

    private e() {
    }

    /** Debug. */
    public static void c(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Info. */
    public static void e(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /** Warning. */
    public static void g(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** Warning about bad data. */
    public static void h(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** Error. */
    public static void j(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
