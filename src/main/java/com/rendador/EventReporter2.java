package com.rendador;

import java.util.List;

/**
 * Sends third-party event reports (e.g. the click reports of a news ad).
 */
public final class EventReporter2 {

    private EventReporter2() {
    }

    /**
     * Sends a report to each URL, with the browser user agent when {@code changeUa}.
     */
    public static void reportList(List<String> urls, boolean changeUa) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        MultiUrlReporter reporter = new MultiUrlReporter();
        reporter.urls = urls;
        reporter.needUserAgent = changeUa;
        LogCenter.getInstance().enqueue(reporter);
    }
}
