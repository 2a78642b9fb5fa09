/*
 * Thin wrappers around SharedPreferences that read and write either the app's default preferences
 * or a named private file, using the context held by AppContext. When that context is null, each
 * typed getter returns its default and each writer returns false, so callers of those never see a
 * null preferences object.
 */
package com.melrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrevik.os.AppContext;

public class PrefsHelper {
    public static SharedPreferences getPrefs(String name) {
        if (null == AppContext.getContext()){
            return null;
        }
        // Returns null when no application context is set yet; the typed helpers below turn that
        // into a default or false.
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPrefs() {
        if (null == AppContext.getContext()){
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    public static int getInt(String key, int defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        // Key-only getters read the default preferences, while the overloads that take a name read
        // that named file. Example: getInt("a", 5) returns 5 before the context exists.
        return null != prefs ? prefs.getInt(key, defVal) : defVal;
    }

    public static String getString(String key, String defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        return null != prefs ? prefs.getString(key, defVal) : defVal;
    }

    public static long getLong(String key, long defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        return null != prefs ? prefs.getLong(key, defVal) : defVal;
    }

    public static int getInt(String name, String key, int defVal) {
        SharedPreferences prefs = getPrefs(name);
        return null != prefs ? prefs.getInt(key, defVal) : defVal;
    }

    public static boolean getBoolean(String name, String key, boolean defVal) {
        SharedPreferences prefs = getPrefs(name);
        return null != prefs ? prefs.getBoolean(key, defVal) : defVal;
    }

    public static String getString(String name, String key, String defVal) {
        SharedPreferences prefs = getPrefs(name);
        return null != prefs ? prefs.getString(key, defVal) : defVal;
    }

    public static long getLong(String name, String key, long defVal) {
        SharedPreferences prefs = getPrefs(name);
        return null != prefs ? prefs.getLong(key, defVal) : defVal;
    }

    public static boolean putInt2(String key, int defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        // Writes go through commit, so they finish before returning and report whether the write
        // succeeded. Here defVal is the value stored, not a fallback.
        return null != prefs ? prefs.edit().putInt(key, defVal).commit() : false;
    }

    public static boolean putBoolean2(String key, boolean defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        return null != prefs ? prefs.edit().putBoolean(key, defVal).commit() : false;
    }

    public static boolean putString2(String key, String defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        return null != prefs ? prefs.edit().putString(key, defVal).commit() : false;
    }

    public static boolean putLong2(String key, long defVal) {
        SharedPreferences prefs = getDefaultPrefs();
        return null != prefs ? prefs.edit().putLong(key, defVal).commit() : false;
    }

    public static boolean putInt3(String name, String key, int defVal) {
        SharedPreferences prefs = getPrefs(name);
        return null != prefs ? prefs.edit().putInt(key, defVal).commit() : false;
    }

    public static boolean remove2(String name, String key) {
        SharedPreferences prefs = getPrefs(name);
        // Returns false when there is no context or when the commit fails.
        return null != prefs ? prefs.edit().remove(key).commit() : false;
    }
}
