package com.melrevik.targetsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts services and activities from any context. Newer targets forbid starting a service while
 * the app is in the background; such a refused start is dropped instead of crashing the caller.
 */
public final class BuddyIntentSender {

    private BuddyIntentSender() {
    }

    /**
     * Starts the service the intent names; a refused start is dropped.
     */
    public static void send(Context context, Intent intent) {
        startService(context, intent);
    }

    /**
     * Same as {@link #send}, for callers that must not wait for a later delivery.
     */
    public static void sendNow(Context context, Intent intent) {
        startService(context, intent);
    }

    /**
     * Same as {@link #send}.
     */
    public static void sendIntent(Context context, Intent intent) {
        startService(context, intent);
    }

    /**
     * Same as {@link #send}.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        startService(context, intent);
    }

    /**
     * Starts the service; a start the system refuses (background limits, missing permission) is
     * dropped.
     */
    public static void startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            // The system refused the start; nothing to deliver to.
        }
    }

    /**
     * Starts the activity, adding FLAG_ACTIVITY_NEW_TASK when the context is not an activity. An
     * intent no activity handles is dropped.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No activity can take this intent.
        }
    }
}
