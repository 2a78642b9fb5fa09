package com.rendador;

import android.util.Log;

/**
 * Debug log of the permission library.
 */
public class Logger2 {

    public static boolean debugEnabled;

    public static void log(String message) {
        if (debugEnabled) {
            Log.d("EPermission", String.valueOf(message));
        }
    }
}
