package com.melrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrevik.os.AppContext;

/**
 * Key-value access to the app's default shared preferences, plus a few calls that name their own
 * preferences file. Writes are applied asynchronously unless the name says otherwise.
 */
public class PrefUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    private static SharedPreferences prefs(String name) {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Integer get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static Long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static Boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static Boolean getBoolean(String key, Boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Reads a string from the preferences file called name.
     */
    public static String getString(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    /**
     * Reads an int from the preferences file called name.
     */
    public static int getInt(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    /**
     * Writes an int to the preferences file called name.
     */
    public static void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    /**
     * Reads an Integer from the preferences file called name.
     */
    public static Integer getValue(String name, String key, Integer defValue) {
        return prefs(name).getInt(key, defValue);
    }

    /**
     * Writes an Integer to the preferences file called name.
     */
    public static void setValue(String name, String key, Integer value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    /**
     * Writes a Boolean to the preferences file called name.
     */
    public static void saveValue(String name, String key, Boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, Boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the editor holding the value; the caller commits it.
     */
    public static SharedPreferences.Editor putLong(String key, long value) {
        return prefs().edit().putLong(key, value);
    }

    /**
     * Writes synchronously, so the value is on disk when this returns.
     */
    public static boolean putSync(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }
}
