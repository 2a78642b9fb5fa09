/*
 * Adds display of a PushMediumBuilder message to the floating notification contract.
 */
package com.melrevik.os.push.view;

import com.melrevik.os.push.medium.PushMediumBuilder;

public interface PushMessageDisplay  extends PushNotificationDisplay {
    void showPushMessage(PushMediumBuilder message);
}
