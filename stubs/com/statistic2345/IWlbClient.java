package com.statistic2345;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's client. The stand-in (see {@link WlbStatistic}) records events
 * in memory and in the log; it sends nothing.
 */
public interface IWlbClient {

    /** Records a counted event. */
    void onEvent(String eventId);

    /** Records an event given as JSON. */
    void onSelfDefinedEvent(JSONObject event);

    /** Records an error report. */
    void reportError(String type, String detail);

    /** Records that the SDK using this client started. */
    void onSdkLaunch();

    /** The signed-in user's pass id, attached to later events. */
    void setPassId(String passId);

    /** Common fields describing the app and device, as sent with reports. */
    JSONObject getCommonMsg();
}
