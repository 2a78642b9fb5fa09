package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's message dispatcher that PushActivity hands non-web messages to.
 * No push service exists in this build, so the message is dropped.
 */
public class b {

    private b() {
    }

    /** Drops the message: nothing here can show it. */
    public static void a(Context context, cn.jpush.android.data.b message, int flags) {
    }
}
