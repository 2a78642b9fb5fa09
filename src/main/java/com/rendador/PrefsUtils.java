package com.rendador;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.epermission.EPermission;

/**
 * Preferences of the permission library, opened from the application given to EPermission.
 */
public class PrefsUtils {

    private static SharedPreferences prefs;

    /**
     * Opens the preferences; does nothing before EPermission has an application.
     */
    public static void init() {
        if (EPermission.getApplication() != null) {
            prefs = EPermission.getApplication().getSharedPreferences("epermission", Context.MODE_PRIVATE);
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }
}
