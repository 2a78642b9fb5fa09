package com.zendevan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String storage of the user-center SDK (login cookie, last account name) in its own preferences
 * file. Missing keys read as "".
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "usercenter_sdk";

    private static Context appContext;

    /**
     * Keeps the application context for later calls.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context.getApplicationContext() : appContext;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }
}
