/*
 * Keeps the switch and skin in the "resident_notification" preferences through PrefsHelper. A
 * missing key reads as the default: switch on, skin 0. init writes those defaults for absent keys,
 * so later reads find stored values, and start just calls init.
 */
package com.rendador;

import android.content.SharedPreferences;

import com.melrevik.util.PrefsHelper;

public class SharedPrefsSettings implements ResidentNotificationSettings {

    private boolean getBoolean(String key) {
        return PrefsHelper.getBoolean("resident_notification", key, true);
    }

    private boolean putBoolean(String key, boolean value) {
        SharedPreferences prefs = PrefsHelper.getPrefs("resident_notification");
        // A missing preferences object counts as a failed write; commit writes synchronously and
        // reports success.
        return prefs != null && prefs.edit().putBoolean(key, value).commit();
    }

    private int getInt(String key) {
        return PrefsHelper.getInt("resident_notification", key, 0);
    }

    private boolean putInt(String key, int value) {
        return PrefsHelper.putInt3("resident_notification", key, value);
    }

    @Override
    public boolean isSwitchOn() {
        return getBoolean("switch_status");
    }

    @Override
    public boolean setSwitchOn(boolean isOn) {
        return putBoolean("switch_status", isOn);
    }

    @Override
    public int getSkin() {
        return getInt("skin_number");
    }

    @Override
    public boolean setSkin(int skin) {
        return putInt("skin_number", skin);
    }

    @Override
    public void clear() {
    }

    @Override
    public void init() {
        SharedPreferences prefs = PrefsHelper.getPrefs("resident_notification");
        if (prefs == null) {
            return;
        }
        if (!prefs.contains("switch_status")) {
            // Writing back the value just read stores the default, since a missing key reads as
            // true, or 0 for the skin.
            setSwitchOn(isSwitchOn());
        }
        if (!prefs.contains("skin_number")) {
            setSkin(getSkin());
        }
    }

    @Override
    public void start() {
        init();
    }
}
