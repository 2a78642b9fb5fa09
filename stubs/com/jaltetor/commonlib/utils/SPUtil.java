package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the upgrade library's preferences: values kept in the SharedPreferences file
 * "upgrade_sdk".
 */
public class SPUtil {

    private static final String FILE_NAME = "upgrade_sdk";

    private SPUtil() {
    }

    private static SharedPreferences prefs() {
        return CommonUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
