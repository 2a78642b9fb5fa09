package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for the agentweb library's global settings.
 */
public class AgentWebConfig {

    private static boolean debug;

    private AgentWebConfig() {
    }

    /** Turns on debug mode: pages in this app's web views can be inspected remotely. */
    public static void debug() {
        debug = true;
        WebView.setWebContentsDebuggingEnabled(true);
    }

    public static boolean isDebug() {
        return debug;
    }
}
