/*
 * Creates a new, empty PushNotificationData, exposed only through PushNotificationState.
 */
package com.melrevik.os.push.model;

public class PushNotificationFactory {

    public static PushNotificationState create() {
        return new PushNotificationData();
    }
}
