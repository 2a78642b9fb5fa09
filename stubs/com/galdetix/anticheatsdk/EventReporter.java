package com.galdetix.anticheatsdk;

import org.json.JSONObject;

/**
 * Stand-in for the anti-cheat SDK's event callback.
 */
public interface EventReporter {
    void onReport(JSONObject event);
}
