package cn.jpush.android.service;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's message dispatcher that PushActivity hands non-web messages to.
 * No push service exists in this build, so the message is dropped.
 */
public class MessageDispatcher {

    private MessageDispatcher() {
    }

    /** Drops the message: nothing here can show it. */
    public static void dispatchMessage(Context context, cn.jpush.android.data.PushMessage message, int flags) {
    }
}
