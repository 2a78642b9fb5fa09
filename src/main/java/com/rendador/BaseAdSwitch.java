/*
 * Shared AdSwitch logic backed by AppSettings2. Enablement, show count and the last reported event
 * are read from or written to settings keys supplied by the subclass, with count and times passed
 * along as the second argument.
 */
package com.rendador;

import com.melrevik.util.AppSettings2;

public abstract class BaseAdSwitch implements AdSwitch {

    protected String switchKey;
    protected String timesKey;
    protected String screenAdsKey;
    protected int count = 0, times = 0;

    public BaseAdSwitch(String switchKey, String timesKey, String screenAdsKey) {
        this.switchKey = switchKey;
        this.timesKey = timesKey;
        this.screenAdsKey = screenAdsKey;
    }

    @Override
    public boolean isEnabled() {
        int value = AppSettings2.getSwitchValue(switchKey, count);
        // Only a value of exactly 1 counts as enabled.
        return value == 1;
    }

    @Override
    public String getShowTimesKey() {
        // Reads the same key that reportEvent writes, so this returns the last event id reported.
        return AppSettings2.getString(screenAdsKey);
    }

    @Override
    public int getShowCount() {
        return AppSettings2.getInt(timesKey, times);
    }

    @Override
    public void reportEvent(String eventId) {
        AppSettings2.putString(screenAdsKey, eventId);
    }

    protected String getDeeplinkDefault() {
        // Built from getSlotId(), so each subclass's default deeplink carries its own slot id.
        return "mobads://app.example:8888/deeplink?data={\"action\":\"action_interstitle\",\"adsenseId\":\"" + getSlotId() + "\"}";
    }
}
