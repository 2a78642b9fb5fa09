package com.melrevik.util.notificationmanage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps track of events the notifications react to. So far these are the USB storage connection
 * changes: the state and the time of the last change are stored.
 */
public class NotifyManager {

    private static NotifyManager instance;

    private final Context context;

    private NotifyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("notify_manager", Context.MODE_PRIVATE);
    }

    public void onUsbConnected() {
        prefs().edit().putBoolean("usb_connected", true).putLong("usb_changed_time", System.currentTimeMillis()).apply();
    }

    public void onUsbDisconnected() {
        prefs().edit().putBoolean("usb_connected", false).putLong("usb_changed_time", System.currentTimeMillis()).apply();
    }
}
