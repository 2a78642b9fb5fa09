package com.melrevik.ui.notifyclean;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.melrevik.os.AppContext;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;

/**
 * Entry to notification cleaning: its on/off setting, the count of cleaned notifications and the
 * page that manages it.
 */
public final class NotifyCleanLauncher {
    private static final String PREFS_NAME = "notify_clean";
    /** Number of notifications cleaned so far, kept by the cleaning service. */
    private static final String KEY_CLEANED_COUNT = "cleaned_count";

    private static final NotifyCleanLauncher INSTANCE = new NotifyCleanLauncher();

    private NotifyCleanLauncher() {
    }

    public static NotifyCleanLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the notification clean settings when the app may read notifications, otherwise the
     * system page that grants that access.
     *
     * @param from where the page is opened from: 0 the task list, 1 a notification
     */
    public static void launch(Context context, int from) {
        if (AppIconUtils.isNotificationListenerEnabled()) {
            SettingActivity.openNotificationCleanSettings(context);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No settings page for notification access on this device.
        }
    }

    /**
     * Starts cleaning when the user turned it on.
     */
    public void init() {
        if (AppSettings2.isNotificationCleanEnabled()) {
            NotificationCleanService.start(AppContext.getContext());
        }
    }

    /**
     * Turns notification cleaning on.
     *
     * @param startNow whether the cleaning service is started here too; false when the caller
     *                 starts it itself
     */
    public void enable(Context context, boolean startNow) {
        setEnabled(context, true);
        if (startNow) {
            NotificationCleanService.start(context);
        }
    }

    public void setEnabled(Context context, boolean enabled) {
        AppSettings2.setNotificationCleanEnabled(enabled);
    }

    /**
     * @return how many notifications have been cleaned
     */
    public int getCount() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CLEANED_COUNT, 0);
    }
}
