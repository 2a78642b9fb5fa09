package com.zendevan;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.rendador.LoginConfig;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics client of the user center SDK: set up once by {@link #initialize(Context)}, then
 * used by {@link #report(Context, String, String, String)} for the SDK's own events.
 */
public class ThirdPartyHelper {

    private static IWlbClient client;

    /**
     * Builds the SDK's client with its version and channel and records the SDK launch. Does
     * nothing unless the context belongs to an Application.
     */
    public static synchronized void initialize(Context context) {
        if (client != null || !(context instanceof Application)) {
            return;
        }
        String version = UserSdk.getInstance().getVersion();
        client = WlbStatistic.newClientBuilder((Application) context)
                .versionName(version == null ? "" : version)
                .channel(LoginConfig.channelId)
                .build();
        client.onSdkLaunch();
    }

    /**
     * Sends one event with its business id and value; empty event ids are ignored. Initializes
     * the client first if needed.
     */
    public static void report(Context context, String eventId, String bizId, String eventValue) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        initialize(context);
        if (client == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventId);
            event.put("bizId", bizId == null ? "" : bizId);
            event.put("value", eventValue == null ? "" : eventValue);
        } catch (JSONException e) {
            return;
        }
        client.onSelfDefinedEvent(event);
    }
}
