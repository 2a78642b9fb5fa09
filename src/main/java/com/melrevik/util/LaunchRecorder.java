package com.melrevik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * Counts the launches of the home screen: the last launch time, the total and today's count.
 */
public class LaunchRecorder {

    public static void record(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("launch_record", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long day = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        int todayCount = prefs.getLong("last_launch_day", -1L) == day ? prefs.getInt("today_count", 0) : 0;
        prefs.edit()
                .putLong("last_launch_time", now)
                .putLong("last_launch_day", day)
                .putInt("today_count", todayCount + 1)
                .putInt("total_count", prefs.getInt("total_count", 0) + 1)
                .apply();
    }
}
