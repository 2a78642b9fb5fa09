package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports app exposures and clicks in lists as self-defined statistics events: the app, the list
 * it appeared in and its 1-based position. Each reporter sends an app's exposure at a position
 * once.
 */
public class BigDataReporter {
    private final Set<String> exposed = new HashSet<String>();

    /**
     * Reports that the app was shown, once per app and position for this reporter.
     */
    public void report(App app, int fromWhere, int position) {
        if (app == null || !exposed.add(app.packageName + "#" + position)) {
            return;
        }
        send("show", app, fromWhere, position);
    }

    /** Same as {@link #report(App, int, int)}. */
    public void reportExposure(App app, int fromWhere, int position) {
        report(app, fromWhere, position);
    }

    /**
     * Reports a click on the app right away.
     */
    public void reportImmediate(App app, int fromWhere, int position) {
        if (app != null) {
            send("click", app, fromWhere, position);
        }
    }

    /** Same as {@link #reportImmediate(App, int, int)}. */
    public void reportClick(App app, int fromWhere, int position) {
        reportImmediate(app, fromWhere, position);
    }

    private static void send(String action, App app, int fromWhere, int position) {
        try {
            JSONObject event = new JSONObject()
                    .put("action", action)
                    .put("packageName", app.packageName)
                    .put("sid", app.sid)
                    .put("fromWhere", fromWhere)
                    .put("position", position);
            StatisticReporter.report(event);
        } catch (JSONException e) {
            // Values are plain strings and numbers; nothing to report on failure.
        }
    }
}
