/*
 * Declares calls that log an event type with a detail id, optionally with an extra parameter, log
 * a screen name, and flush.
 */
package com.rendador;

public interface EventLogger {

    void logEvent(String eventType, String detailId);

    void logEventWithExtra(String eventType, String extraParam, String detailId);

    void logScreen(String screenName);

    void flush();
}
