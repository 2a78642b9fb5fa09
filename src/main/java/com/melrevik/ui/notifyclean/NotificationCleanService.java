package com.melrevik.ui.notifyclean;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.AppSettings2;

/**
 * Notification cleaning: while it is turned on, clearable notifications of the apps chosen in the
 * notification clean settings are removed as they arrive, and counted. By default every installed
 * app without the system signature is cleaned; the settings exclude apps or add system apps.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationCleanService extends NotificationListenerService {

    private static final String PREFS_NAME = "notify_clean";
    private static final String KEY_CLEANED_COUNT = "cleaned_count";

    /**
     * The instance the system has bound, or null while none is connected.
     */
    private static NotificationCleanService connected;

    /**
     * Asks the system to connect the listener again, if the user granted notification access.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                requestRebind(new ComponentName(context, NotificationCleanService.class));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        refresh();
    }

    public static void start() {
        start(AppContext.getContext());
    }

    /**
     * Stops cleaning; the listener disconnects where the system allows it.
     */
    public static void stop(Context context) {
        NotificationCleanService service = connected;
        if (service != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                service.requestUnbind();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cleans the notifications already on screen.
     */
    public static void refresh() {
        NotificationCleanService service = connected;
        if (service != null) {
            service.cleanActiveNotifications();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        connected = this;
        cleanActiveNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        if (connected == this) {
            connected = null;
        }
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        if (connected == this) {
            connected = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        clean(sbn);
    }

    private void cleanActiveNotifications() {
        try {
            StatusBarNotification[] notifications = getActiveNotifications();
            if (notifications == null) {
                return;
            }
            for (StatusBarNotification sbn : notifications) {
                clean(sbn);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void clean(StatusBarNotification sbn) {
        if (sbn == null || !sbn.isClearable() || !AppSettings2.isNotificationCleanEnabled()) {
            return;
        }
        String packageName = sbn.getPackageName();
        if (packageName == null || packageName.equals(getPackageName()) || !shouldClean(packageName)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
            addCleanedCount();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Installed apps without the system signature are cleaned unless excluded; other apps only
     * when added in the settings.
     */
    private static boolean shouldClean(String packageName) {
        InstalledApp app = DataCenter.getInstance().getInstalledApp(packageName);
        if (app != null && !app.isSignedWithSysSignature) {
            return !SettingUtils.getDisabledApps().contains(packageName);
        }
        return SettingUtils.getEnabledApps().contains(packageName);
    }

    private void addCleanedCount() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_CLEANED_COUNT, prefs.getInt(KEY_CLEANED_COUNT, 0) + 1).apply();
    }
}
