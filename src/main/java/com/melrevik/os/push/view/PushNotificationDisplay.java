/*
 * Contract for showing a floating notification built from push fields, a display time, and open
 * and close intents.
 */
package com.melrevik.os.push.view;

import android.content.Intent;

public interface PushNotificationDisplay {
    void showNotification(int pushId  , String title , CharSequence route , CharSequence content , CharSequence icon , int displayTime , Intent openIntent , Intent closeIntent);

}
