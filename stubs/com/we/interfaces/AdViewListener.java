package com.we.interfaces;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's listener of an ad view.
 */
public interface AdViewListener {
    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdSwitch(JSONObject info);
}
