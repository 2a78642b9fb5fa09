package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendador.CleanDbManager;

/**
 * Preferences of the junk cleaner: scan schedule, clean database state, last clean result and
 * the cleaner's on/off switches.
 */
public final class CleanPrefs {
    private static final String PREFS_NAME = "clean_prefs";
    private static final String KEY_NEXT_SCAN_TIME = "next_scan_time";
    private static final String KEY_DB_VERSION = "db_version";
    private static final String KEY_DB_HASH = "db_hash";
    private static final String KEY_LAST_CLEAN_SIZE = "last_clean_size";
    private static final String KEY_UPDATE_TIMESTAMP = "update_timestamp";

    private CleanPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * @return the time the next junk scan is due, or 0 when a scan may run at once
     */
    public static long getNextScanTime(Context context) {
        return prefs(context).getLong(KEY_NEXT_SCAN_TIME, 0L);
    }

    public static void setNextScanTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_NEXT_SCAN_TIME, time).apply();
    }

    /**
     * Same value as {@link #getNextScanTime(Context)}.
     */
    public static long getScheduledScanTime(Context context) {
        return getNextScanTime(context);
    }

    /**
     * Same value as {@link #setNextScanTime(Context, long)}; 0 lets the next scan run at once.
     */
    public static void setScheduledScanTime(Context context, long time) {
        setNextScanTime(context, time);
    }

    /**
     * Records the time of the scan being started now: the trigger {@code CoreService} checks
     * against {@link #getNextScanTime(Context)}.
     */
    public static void setLastScanTime(Context context, long time) {
        setNextScanTime(context, time);
    }

    /**
     * @return the version of the clean database recorded at its last update, 0 if none
     */
    public static int getDbVersion(Context context) {
        return prefs(context).getInt(KEY_DB_VERSION, 0);
    }

    /**
     * Records the version of the clean database file now on disk.
     */
    public static void markDbUpdated(Context context) {
        prefs(context).edit().putInt(KEY_DB_VERSION, CleanDbManager.readDbVersion()).apply();
    }

    /**
     * @return the MD5 of the last downloaded clean database, or null
     */
    public static String getDbHash(Context context) {
        return prefs(context).getString(KEY_DB_HASH, null);
    }

    public static void saveDbHash(Context context, String hash) {
        prefs(context).edit().putString(KEY_DB_HASH, hash).apply();
    }

    /**
     * Same value as {@link #getLastCleanSize(Context, long)}, the name the manage tab reads it by.
     */
    public static long getLastCleanTime(Context context, long defValue) {
        return getLastCleanSize(context, defValue);
    }

    /**
     * @return the junk size the last scan found, less what was cleaned since
     */
    public static long getLastCleanSize(Context context, long defValue) {
        return prefs(context).getLong(KEY_LAST_CLEAN_SIZE, defValue);
    }

    public static void setLastCleanSize(Context context, long size) {
        prefs(context).edit().putLong(KEY_LAST_CLEAN_SIZE, size).apply();
    }

    /**
     * @return the server timestamp of the last update list, 0 if none
     */
    public static long getLastTimestamp(Context context) {
        return prefs(context).getLong(KEY_UPDATE_TIMESTAMP, 0L);
    }

    public static void setTimestamp(Context context, long timestamp) {
        prefs(context).edit().putLong(KEY_UPDATE_TIMESTAMP, timestamp).apply();
    }
}
