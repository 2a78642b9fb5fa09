/*
 * Persists one acceleration timestamp in the acc_memory preferences under acc_time, which
 * NotificationUpdater reads to throttle repeated acceleration.
 */
package com.rendador;

import android.content.SharedPreferences;

import com.melrevik.util.PrefsHelper;

public class AccelerateTimeStoreImpl implements AccelerateTimeStore {
    private SharedPreferences prefs;

    AccelerateTimeStoreImpl() {
        this.prefs = PrefsHelper.getPrefs("acc_memory");
    }

    @Override
    public long getAccelerateTime() {
        return readLong("acc_time");
    }

    @Override
    public boolean setAccelerateTime(long time) {
        return writeLong("acc_time", time);
    }

    /**
     * Gives 0 when nothing is stored or prefs is null, so a never-accelerated state counts as long
     * ago.
     */
    private long readLong(String key) {
        return prefs != null ? prefs.getLong(key, 0) : 0;
    }

    private boolean writeLong(String key, long time) {
        // A negative time becomes the current clock; commit writes synchronously, and false is
        // returned when it fails or prefs is null.
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        return prefs != null && prefs.edit().putLong(key, time).commit();
    }
}
