package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the JPush SDK's intent handler used by PopWinActivity: with no push service in
 * this build there is nothing to hand the intent to, so it is dropped.
 */
public class PushIntentHandler {

    private static final PushIntentHandler INSTANCE = new PushIntentHandler();

    private PushIntentHandler() {
    }

    public static PushIntentHandler getInstance() {
        return INSTANCE;
    }

    public static void handleIntent(Context context, Intent intent) {
    }
}
