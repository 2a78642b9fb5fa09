/*
 * A plain holder that pairs a push id with the Intent to run for it.
 */
package com.melrevik.util.notificationmanage;

import android.content.Intent;

public class NotificationAction {
    public int pushId;
    public Intent intent;

    public NotificationAction() {}

    public NotificationAction(int pushId, Intent intent) {
        this.pushId = pushId;
        this.intent = intent;
    }
}
