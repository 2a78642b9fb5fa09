package cn.jpush.android.a;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's event reporter used by PushActivity: reports go nowhere.
 */
public class d {

    private d() {
    }

    /** Drops the report of event {@code code} for message {@code messageId}. */
    public static void a(String messageId, int code, String extra, Context context) {
    }
}
