/*
 * Static helpers that drive junk-file reminders. They schedule or start scans by sending intents
 * to CoreService, and update the resident notification with intents whose action_type extra is 6,
 * carrying a size, or 7, carrying none. They also show or cancel the trash notification. Scan
 * results enter through notifyJunkSize and remindClean, which read thresholds and timestamps from
 * AppSettings2. alarmManager and mainHandler are shared across calls, so each scheduleScan
 * replaces the pending scan left by the previous one.
 */
package com.rendador;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.notificationmanage.NotificationHelper;

import de.greenrobot.event.EventBus;

public class CleanReminderManager {

    public static volatile boolean scanInProgress = false;
    private static AlarmManager alarmManager;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示垃圾通知栏
     */
    public static void showTrashNotification(Context context, String clearSize) {
        AppSettings2.resetRubbishState();
        NotificationHelper.getInstance(context).showNotification(clearSize);
    }

    public static void startResidentRubbishView(Context context, String clearSize) {
        // Skips sending when there is no context, no size text, or the text equals the settings'
        // current clean text, so a repeated result with the same size does not resend the intent.
        if (context == null || TextUtils.isEmpty(clearSize) || clearSize.equals(ResidentFactory.getSettings().getCleanText())) {
            return;
        }
        ResidentNotificationSettings presenter = ResidentFactory.createPresenter();
        // Nothing is sent while the presenter reports the resident switch as off.
        if (!presenter.isSwitchOn()) {
            return;
        }
        Intent rubbishIntent = new Intent(context, CoreService.class);
        rubbishIntent.setAction("resident_view");
        rubbishIntent.putExtra("action_type", 6);
        rubbishIntent.putExtra("rubbish_size", clearSize);
        // Any Throwable from sending is caught and logged, so callers never see a send failure.
        try {
            BuddyIntentSender.sendIntent(context, rubbishIntent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 删除垃圾通知栏
     */
    public static void onCleanFinished() {
        // A scheduled time of 0 makes the next scanOrSchedule call scan at once, since 0 is never
        // later than the current time.
        CleanPrefs.setScheduledScanTime(AppContext.getContext(), 0);
        // 256 is the same notification id that remindClean cancels when no reminder is due.
        NotificationHelper.getInstance(AppContext.getContext()).cancel(256);
        refreshResidentView(AppContext.getContext());
        EventBus.getDefault().post(new CleanFinishedEvent());
    }

    /**
     * 刷新常驻
     */
    public static void refreshResidentView(Context context) {
        ResidentNotificationSettings presenter = ResidentFactory.createPresenter();
        if (!presenter.isSwitchOn()) {
            return;
        }
        Intent rubbishIntent = new Intent(context, CoreService.class);
        rubbishIntent.setAction("resident_view");
        rubbishIntent.putExtra("action_type", 7);
        try {
            BuddyIntentSender.sendIntent(context, rubbishIntent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 设置定时扫描
     *
     * @param triggerAtMillis 触发扫描时间
     */
    public static void scheduleScan(Context context, long triggerAtMillis) {
        if (context == null)
            return;
        Intent companionIntent = new Intent(context, CoreService.class);
        companionIntent.setAction("action_scan_dump");
        companionIntent.putExtra("key_trigger_at_millis", triggerAtMillis);

        // Request code 0 and FLAG_UPDATE_CURRENT give every call the same PendingIntent, with its
        // trigger extra replaced, so the cancel below matches the alarm set by an earlier call.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                companionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // alarmManager is still null on the first call, so cancel only runs once a previous call
        // has stored it.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            try {
                // Any exception from setting the alarm is printed and swallowed; the handler post
                // below still runs.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Clearing all handler callbacks keeps only the newest delayed scan. The same scan intent
        // is posted here as well as set on the alarm, so it can start from either path.
        mainHandler.removeCallbacksAndMessages(null);
        // The delay is the trigger time minus now; a past trigger time gives a negative delay,
        // which the Handler treats as due right away.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent companionIntent = new Intent(context, CoreService.class);
                companionIntent.setAction("action_scan_dump");
                companionIntent.putExtra("key_trigger_at_millis", triggerAtMillis);
                BuddyIntentSender.dispatchIntent(AppContext.getContext(), companionIntent);
            }
        }, triggerAtMillis - System.currentTimeMillis());
    }

    /**
     * 设置垃圾扫描，是否立即执行
     */
    public static void scanOrSchedule(Context context) {
        long runScanTime = CleanPrefs.getScheduledScanTime(context);
        // A stored time of 0 or any past time scans immediately and records now as the last scan
        // time; a future time is handed to scheduleScan.
        if (runScanTime <= System.currentTimeMillis()) {
            long scanTime = System.currentTimeMillis();
            CleanPrefs.setLastScanTime(context, scanTime); // 更新最后一次扫描的时间
            Intent companionIntent = new Intent(context, CoreService.class);
            companionIntent.setAction("action_scan_dump");
            companionIntent.putExtra("key_trigger_at_millis", scanTime);
            BuddyIntentSender.dispatchIntent(AppContext.getContext(), companionIntent);
        } else {
            scheduleScan(context, runScanTime);
        }
    }

    /**
     * 根据垃圾的大小，获取垃圾通知，获取常驻通知
     *
     * lastScanTime 距离上次扫描的时间
     */
    public static void notifyJunkSize(long junkSize) {
        long junkThreshold = AppSettings2.getJunkThreshold(); // 获取垃圾的阀值
        long lastScanTime = System.currentTimeMillis() - AppSettings2.getLastScanTime(); // 获取扫描的时间

        // Shows the resident size only when junk exceeds the threshold and more than 600,000 ms
        // (10 minutes) have passed since the last scan. For example, with the last scan 5 minutes
        // ago, the else branch resets the schedule and refreshes instead.
        if (junkSize > junkThreshold && lastScanTime > 1000 * 60 * 10) {

            startResidentRubbishView(AppContext.getContext(),
                    SizeFormatter.formatSize(junkSize) + "垃圾");
        } else {
            CleanPrefs.setScheduledScanTime(AppContext.getContext(), 0);
            refreshResidentView(AppContext.getContext());
        }
        // Posted on both branches, so listeners hear of every call.
        EventBus.getDefault().post(new CleanFinishedEvent()); // 事件的发送
    }

    /**
     * 设置中心提醒清理垃圾
     */
    private static boolean shouldRemindClean(long junkSize) {
        // The checks run in order and the first one that fails returns false: the clean_alert_set
        // preference (default true) and the remind setting, then the junk threshold, the remind
        // interval and the scan interval.
        if (!CleanPrefs.getBoolean(AppContext.getContext(), "clean_alert_set", true)
                || AppSettings2.isRemindDisabled()) {
            return false;
        }
        if (junkSize < AppSettings2.getJunkThreshold()) {
            return false;
        }

        // Multiplying by the long 3600000L keeps the hours-to-milliseconds product in long
        // arithmetic; a 24-hour interval gives 86,400,000 ms.
        long remindInterval = AppSettings2.getRemindIntervalHours() * 3600000L; // 设置的时间间隔
        long timeSinceLastAlert = System.currentTimeMillis() - AppSettings2.getLastRemindTime();
        if (timeSinceLastAlert < remindInterval) {
            return false;
        }

        long scanInterval = AppSettings2.getScanIntervalHours() * 3600000L;
        long lastScanDelta = System.currentTimeMillis() - AppSettings2.getLastScanTime();
        if (lastScanDelta < scanInterval) {
            return false;
        }
        return true;
    }

    /**
     * 更新扫描时间
     */
    public static void updateScanTime() {
        try {
            Intent intent = new Intent(AppContext.getContext(), CoreService.class);
            intent.setAction("action_update_scan_time");
            BuddyIntentSender.dispatchIntent(AppContext.getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知用户去垃圾清理界面
     */
    public static void remindClean(long junkSize) {
        // When no reminder is due, notification 256 is cancelled, so an earlier reminder does not
        // stay visible.
        if (shouldRemindClean(junkSize)) {
            CleanReminderManager.showTrashNotification(AppContext.getContext(),
                    SizeFormatter.formatSize(junkSize));
        } else {
            NotificationHelper.getInstance(AppContext.getContext()).cancel(256);
        }
    }
}
