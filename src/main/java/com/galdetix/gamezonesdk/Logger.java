/*
 * Debug-only logging helpers: each method writes one line to Android's log, and only when
 * GameZoneSdk's debug flag is on and at least one message is given. debug and debugMessages behave
 * identically, and error logs at error level.
 */
package com.galdetix.gamezonesdk;

import android.util.Log;

public final class Logger {

    public static void debug(String tag, String... messages) {
        if (GameZoneSdk.isDebugMode() && messages != null && messages.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String message : messages) {
                // A space follows every part, so ("a", "b") logs "a b " with a trailing space.
                builder.append(message).append(" ");
            }
            Log.d(tag, builder.toString());
        }
    }

    public static void debugMessages(String tag, String... messages) {
        if (GameZoneSdk.isDebugMode() && messages != null && messages.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String message : messages) {
                builder.append(message).append(" ");
            }
            Log.d(tag, builder.toString());
        }
    }

    public static void error(String tag, String... messages) {
        if (GameZoneSdk.isDebugMode() && messages != null && messages.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String message : messages) {
                builder.append(message).append(" ");
            }
            Log.e(tag, builder.toString());
        }
    }

}
