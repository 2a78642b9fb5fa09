package com.rendador;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Statistics of the upgrade module. Plain events go to the app's statistics client; events with a
 * label and parameters are sent as self-defined events, only while the upgrade configuration's
 * statistics switch is on. Every self-defined event carries the server's test id once known.
 */
public final class StatisticsEngine {

    private static String testId;

    private StatisticsEngine() {
    }

    /** Records the A/B test id the update server assigned; later events carry it. */
    public static void reportTestId(String id) {
        testId = id;
    }

    /** Counts {@code eventId}. */
    public static void trackEvent(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client != null) {
            client.onEvent(eventId);
        }
    }

    /** Sends {@code eventId} with its label and parameters (either may be empty or null). */
    public static void trackEvent(Context context, String eventId, String label, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        if (config != null && !config.isuMengStatisticsSwitch()) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventId);
            if (!TextUtils.isEmpty(label)) {
                event.put("label", label);
            }
            if (!TextUtils.isEmpty(testId)) {
                event.put("test_id", testId);
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    event.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        client.onSelfDefinedEvent(event);
    }

    /** Same as {@link #trackEvent(Context, String)}; used for the update dialog's events. */
    public static void reportEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    /** An action on the update dialog ("show", "confirm", ...) with its label and parameters. */
    public static void reportDialogEvent(Context context, String action, String label, Map<String, String> params) {
        trackEvent(context, "dialog_" + action, label, params);
    }
}
