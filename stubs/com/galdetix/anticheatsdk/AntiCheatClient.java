package com.galdetix.anticheatsdk;

import android.content.Context;

/**
 * Stand-in for the anti-cheat SDK's client. No anti-cheat service exists in this build: init only
 * keeps the reporter, and no event is ever produced.
 */
public class AntiCheatClient {

    private static EventReporter reporter;

    private AntiCheatClient() {
    }

    public static void init(boolean debug, Context context, EventReporter eventReporter) {
        reporter = eventReporter;
    }
}
