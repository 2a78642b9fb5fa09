package com.melrevik.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrevik.util.AppSettings2;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's switches on the settings screen, one boolean per {@link SETTING} in the default
 * shared preferences. Each caller passes the default that applies to its switch.
 */
public class SettingUtils {

    /**
     * The settings-screen switches.
     */
    public enum SETTING {
        /** Notify about available app updates. */
        UPDATE_APP,
        /** Show push messages. */
        PUSH_TIP,
        /** Remind to install a finished download. */
        INSTALL_TIP,
        /** Delete the apk once it is installed. */
        DEL_APK,
        /** Update this app by itself on Wi-Fi. */
        SELF_UPDATE_ON_WIFI,
        /** Download app updates by themselves on Wi-Fi. */
        FREE_UPDATE,
        /** Install silently with root. */
        AUTO_INSTALL,
        /** Show the floating activity entrance. */
        START_ACTIVITY_ENTER,
        /** Show full-screen ads. */
        SHOW_FULLAD,
        /** Remind about task gold. */
        XQ_TASK_GOLD_TIP,
        /** Allow downloads on a network other than Wi-Fi. */
        ALLOW_DOWNLOAD_WITHOUT_WIFI,
        /** Show recommended ads. */
        RECOMMEND_ADS_SWITCH,
        /** Recommend apps after an install. */
        INSTALL_RECOMMEND_SWITCH
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String key(SETTING setting) {
        return "setting_" + setting.name().toLowerCase();
    }

    public static boolean getBoolean(Context context, SETTING setting, boolean defValue) {
        return prefs(context).getBoolean(key(setting), defValue);
    }

    /**
     * Same as {@link #getBoolean(Context, SETTING, boolean)}.
     */
    public static boolean getSetting(Context context, SETTING setting, boolean defValue) {
        return getBoolean(context, setting, defValue);
    }

    public static void setBoolean(Context context, SETTING setting, boolean value) {
        prefs(context).edit().putBoolean(key(setting), value).apply();
    }

    /**
     * Whether update notifications are on; on unless the user turned them off.
     */
    public static boolean isUpdateNotifyEnabled(Context context) {
        return getBoolean(context, SETTING.UPDATE_APP, true);
    }

    /**
     * Whether push messages are shown; on unless the user turned them off.
     */
    public static boolean isPushEnabled(Context context) {
        return getBoolean(context, SETTING.PUSH_TIP, true);
    }

    /**
     * A modifiable copy of the packages whose notifications are not cleaned.
     */
    public static Set<String> getDisabledApps() {
        return AppSettings2.getExcludedApps(new HashSet<String>());
    }

    /**
     * A modifiable copy of the system-signed packages whose notifications the user chose to clean.
     */
    public static Set<String> getEnabledApps() {
        return AppSettings2.getIncludedApps();
    }
}
