package cn.jpush.android.report;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's event reporter used by PopWinActivity and PushActivity: reports go
 * nowhere.
 */
public class EventReporter2 {

    private EventReporter2() {
    }

    public static void report(String messageId, int code, String extra, Context context) {
    }
}
