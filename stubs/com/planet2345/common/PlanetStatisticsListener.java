package com.planet2345.common;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the task SDK's statistics hook.
 */
public interface PlanetStatisticsListener {
    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, Map<String, String> parameters);

    void onResume(Context context);

    void onPause(Context context);
}
