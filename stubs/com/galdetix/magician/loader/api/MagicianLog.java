package com.galdetix.magician.loader.api;

import android.util.Log;

/**
 * Stand-in for the hot-patch SDK's logger: writes to android.util.Log.
 */
public class MagicianLog {

    private MagicianLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
