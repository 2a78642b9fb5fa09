/*
 * Decides when to remind an idle user with a recall screen or a notification, and delivers that
 * reminder. scheduleRecall starts a timer that, every four hours, picks the first recall type from
 * 1 to 3 that is enabled, due and allowed. With the screen on it dispatches the reminder at once;
 * otherwise it keeps the type and asks CoreService to register a screen listener. dispatchRecall
 * then shows an activity, polls, or waits for screen-off or home-key callbacks, depending on
 * ProcessChecker's status. These paths share state only through the static fields, which the
 * callbacks read and then clear.
 */
package com.rendador;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.push.HomePicActivity;
import com.melrevik.ui.recall.view.UserRecallActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.notificationmanage.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecallScheduler {
    /**
     * These fields hold the single screen-watch poll. While timer is non-null, a second
     * startScreenWatch returns at once.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    private static long timerStartMillis;

    /**
     * Holds the highest type seen while the screen was off; for example, a 1 followed by a 3
     * leaves 3. onScreenOff clears it.
     */
    private static int lastRecallType;
    /**
     * Holds the type waiting for a screen-off or home-key callback after registerScreenListeners;
     * 0 means none.
     */
    private static int screenOnRecallType;

    /**
     * Each call creates a new Timer whose first run is after 3 seconds and then every 4 hours
     * (AlarmManager.INTERVAL_HOUR * 4).
     */
    public static void scheduleRecall() {
        final Timer recallTimer = new Timer();
        recallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int recallType = pickRecallType();
                if (!isValidRecallType(recallType)) return;
                if (HomeTabLauncher.isMajiaEnabled()) {
                    // This stops this repeating task and its timer; nothing here reschedules it.
                    recallTimer.cancel();
                } else if (isScreenOn()) {
                    dispatchRecall(recallType);
                } else {
                    // The screen is off, so this keeps the higher of this type and any earlier
                    // deferred one for onScreenOff to dispatch.
                    if (recallType > lastRecallType) lastRecallType = recallType;
                    BuddyIntentSender.send(
                            AppContext.getContext(),
                            new Intent(AppContext.getContext(), CoreService.class)
                                    .setAction("action_register_screen_on_listener"));
                }
            }
        }, 3000L, AlarmManager.INTERVAL_HOUR * 4);
    }

    /**
     * Returns 0 when any global gate fails: a running activity or HomePicActivity on top, a recall
     * already shown today (time slot 0), the recall switch off, the user not idle long enough, or
     * the time outside 06:00–23:00. Otherwise it tries types in order 1, 2, 3, so type 1 wins when
     * several qualify.
     */
    private static int pickRecallType() {
        if (!AppContext.getInstance().getRunningActivities().isEmpty()
                || AppContext.getInstance().getTopActivityName().equals(HomePicActivity.class.getSimpleName())
                || DateUtils.isToday(AppSettings2.getLastRecallTime(0))
                || !AppSettings2.isRecallSwitchOn()
                || !isInactiveLongEnough()
                || !isWithinDailyHours()) return 0;
        for (int recallType = 1; recallType <= 3; recallType++) {
            if (isRecallTypeEnabled(recallType)
                    && isIntervalElapsed(recallType)
                    && isRecallAllowed(recallType))
                return recallType;
        }
        return 0;
    }

    /**
     * Needs a positive day count and a stored last-active time. With 3 days the limit is
     * 259,200,000 ms, so a user last active 4 days ago passes and one active 2 days ago does not.
     */
    private static boolean isInactiveLongEnough() {
        int inactiveDays = AppSettings2.getInactiveDays();
        if (inactiveDays <= 0) return false;
        long lastActiveTime = AppContext.getSharedPrefs().getLong("com.melrevik.key.activeUser", 0L);
        return lastActiveTime > 0
                && System.currentTimeMillis() - lastActiveTime > inactiveDays * 24 * 60 * 60 * 1000L;
    }

    /**
     * Parsing both bounds and the formatted current time with one pattern puts all three on the
     * same base day, so only hour and minute are compared. The range is inclusive: 23:00 passes
     * and 23:01 fails. Any error returns false.
     */
    private static boolean isWithinDailyHours() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            long startTime = sdf.parse("06:00").getTime();
            long endTime = sdf.parse("23:00").getTime();
            long nowTime = sdf.parse(sdf.format(new Date())).getTime();
            return nowTime >= startTime && nowTime <= endTime;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads a per-type user setting that defaults to enabled when missing. Type 2 also needs
     * isXqTaskEnabled(), and unknown types are always off.
     */
    private static boolean isRecallTypeEnabled(int recallType) {
        switch (recallType) {
            case 1: // 清理提醒
                return CleanPrefs.getBoolean(AppContext.getContext(), "clean_alert_set", true);
            case 2: // 金币任务提醒
                return AppSettings2.isXqTaskEnabled() && SettingUtils.getSetting(AppContext.getContext(), SettingUtils.SETTING.XQ_TASK_GOLD_TIP, true);
            case 3: // 升级提醒
                return SettingUtils.getSetting(AppContext.getContext(), SettingUtils.SETTING.UPDATE_APP, true);
            default:
                return false;
        }
    }

    /**
     * A non-positive interval disables the type. For example, with 2 days and a last recall 50
     * hours ago, 180,000,000 ms is greater than 172,800,000 ms, so the type is due.
     */
    private static boolean isIntervalElapsed(int recallType) {
        int interval = AppSettings2.getRecallIntervalDays(recallType);
        return interval > 0 &&
                System.currentTimeMillis() - AppSettings2.getLastRecallTime(recallType)
                        > interval * 24 * 60 * 60 * 1000L;
    }

    /**
     * Type 1 is always allowed. Type 2 needs a logged-in local account with a phone and no recall
     * block. Type 3 needs NetworkChecker to allow the network.
     */
    private static boolean isRecallAllowed(int recallType) {
        switch (recallType) {
            case 1: // 清理提醒
                return true;
            case 2: // 金币任务提醒
                return Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())
                        && Account.getExistedInstance().hasPhone(AppContext.getContext())
                        && !AppSettings2.hasRecallBlocked();
            case 3: // 升级提醒
                return NetworkChecker.isNetworkAllowed(AppContext.getContext());
            default:
                return false;
        }
    }

    /**
     * Any error or a missing PowerManager counts as screen off, which sends the type down the
     * deferred path.
     */
    private static boolean isScreenOn() {
        try {
            PowerManager pm = ((PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE));
            return pm != null && pm.isScreenOn();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * With screen recall enabled for the type, status 1 shows the activity now, 2 starts polling,
     * 3 waits for callbacks, and any other status drops the type. With screen recall disabled, a
     * notification is shown instead.
     */
    private static void dispatchRecall(int recallType) {
        if (AppSettings2.isScreenRecallEnabled(recallType)) {
            switch (ProcessChecker.getProcessStatus()) {
                case 1:
                    showRecallActivity(recallType);
                    break;
                case 2:
                    startScreenWatch(recallType);
                    break;
                case 3:
                    registerScreenListeners(recallType);
                    break;
                default:
                    break;
            }
        } else {
            showNotification(recallType);
        }
    }

    /**
     * Polls every 2 seconds. It stops after one hour or once the user is no longer idle; otherwise
     * it shows the activity and stops the first time the status reads 1.
     */
    private static void startScreenWatch(final int recallType) {
        if (timer != null) return;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - timerStartMillis <= 3600000L
                        && isInactiveLongEnough()) {
                    if (ProcessChecker.getProcessStatus() == 1) {
                        showRecallActivity(recallType);
                        stopScreenWatch();
                    }
                } else {
                    stopScreenWatch();
                }
            }
        };
        timer.schedule(timerTask, 2000, 2000);
        timerStartMillis = System.currentTimeMillis();
    }

    /**
     * Resets all three fields so the null check in startScreenWatch allows the next watch. It is
     * also called from inside the running task.
     */
    private static void stopScreenWatch() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        timerStartMillis = 0;
    }

    /**
     * Stores the type before asking CoreService to register both listeners, so it is already in
     * place when either callback runs.
     */
    private static void registerScreenListeners(int recallType) {
        screenOnRecallType = recallType;
        BuddyIntentSender.send(
                AppContext.getContext(),
                new Intent(AppContext.getContext(), CoreService.class)
                        .setAction("action_register_screen_on_listener"));
        BuddyIntentSender.send(
                AppContext.getContext(),
                new Intent(AppContext.getContext(), CoreService.class)
                        .setAction("action_register_home_click_listener"));
    }

    public static class ScreenOnCallback implements CoreService.ScreenStateListener {

        private static ScreenOnCallback instance = null;

        private ScreenOnCallback() {
        }

        public static ScreenOnCallback getInstance() {
            if (instance == null) {
                instance = new ScreenOnCallback();
            }
            return instance;
        }

        @Override
        public void onScreenOff() {
            BuddyIntentSender.send(
                    AppContext.getContext(),
                    new Intent(AppContext.getContext(), CoreService.class)
                            .setAction("action_unregister_screen_on_listener"));

            int storedType = screenOnRecallType;
            int deferredType = lastRecallType;

            screenOnRecallType = 0;
            lastRecallType = 0;

            // dispatch recall only when user has been inactive long enough
            if (isInactiveLongEnough()) {
                if (isValidRecallType(storedType)) {
                    showRecallActivity(storedType);
                } else if (isValidRecallType(deferredType)) {
                    dispatchRecall(deferredType);
                }
            }
        }

        @Override
        public void onScreenOn() {
        }

        @Override
        public void onUserPresent() {
        }
    }

    public static class HomeClickCallback implements HomeKeyWatcher.HomeKeyListener {

        private static HomeClickCallback instance = null;

        private HomeClickCallback() {
        }

        public static HomeClickCallback getInstance() {
            if (instance == null) {
                instance = new HomeClickCallback();
            }
            return instance;
        }

        @Override
        public void onHomeKey() {
            BuddyIntentSender.send(
                    AppContext.getContext(),
                    new Intent(AppContext.getContext(), CoreService.class)
                            .setAction("action_unregister_home_click_listener"));

            if (isInactiveLongEnough() && isValidRecallType(screenOnRecallType)) {
                showRecallActivity(screenOnRecallType);
            }

            screenOnRecallType = 0;
        }

        @Override
        public void onRecentApps() {
        }

        @Override
        public void onAssist() {
        }
    }

    /**
     * For type 3 it shows nothing unless at least one upgradable app exists. The launch goes
     * through a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so new extras replace
     * earlier ones, and it falls back to startActivity if sending throws.
     */
    private static void showRecallActivity(int recallType) {
        Intent intent = new Intent(AppContext.getContext(), UserRecallActivity.class);
        if (recallType == 3) {
            List<App> upgradeApps = loadUpgradeApps();
            if (upgradeApps == null || upgradeApps.isEmpty()) return;
            intent.putExtra("key_upgrade_num", upgradeApps.size())
                    .putExtra("key_upgrade_package_list", collectPackageNames(upgradeApps));
        }
        intent.putExtra("key_recall_type", recallType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PendingIntent.getActivity(
                    AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (Throwable throwable) {
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * Keeps non-null apps whose minSDK the device meets, then sorts them by timestamp. The result
     * may be empty but is never null.
     */
    private static List<App> loadUpgradeApps() {
        List<App> upgradeApps = new ArrayList<>();
        for (App app : DataCenter.getInstance().getAppMap().values()) {
            if (app != null && app.minSDK <= Build.VERSION.SDK_INT)
                upgradeApps.add(app);
        }
        UpdateNotifier.sortByTimestamp(upgradeApps);
        return upgradeApps;
    }

    /**
     * Walks backwards, keeping the last six non-empty package names; with ten apps and none empty,
     * that is indices 9 down to 4. Returns null for an empty list.
     */
    private static String[] collectPackageNames(List<App> apps) {
        if (apps == null || apps.isEmpty()) return null;
        List<String> packageList = new ArrayList<>();
        for (int i = apps.size() - 1; i >= 0; i--) {
            App app = apps.get(i);
            if (app != null && !TextUtils.isEmpty(app.packageName)) {
                packageList.add(app.packageName);
                if (packageList.size() >= 6) break;
            }
        }
        return packageList.toArray(new String[packageList.size()]);
    }

    /**
     * Types 1 to 3 are marked shown even when UpdateNotifier.prepare returned null. Other types
     * return before anything is marked.
     */
    private static void showNotification(int recallType) {
        switch (recallType) {
            case 1: // 清理提醒
                NotificationHelper.getInstance().showHeadsUp();
                break;
            case 2: // 金币任务提醒
                NotificationHelper.getInstance().showSilent();
                break;
            case 3: // 升级提醒
                UpdateNotifier notifier = new UpdateNotifier(null);
                NotifyData data = notifier.prepare(1);
                if(data != null) {
                    NotificationHelper.getInstance().showNotify(data, notifier.isSingleUpdate());
                }
                break;
            default:
                return;
        }
        AppSettings2.markRecallShown(recallType);
    }

    /**
     * 0 is the "nothing to recall" value that pickRecallType returns and that the cleared fields
     * hold.
     */
    public static boolean isValidRecallType(int recallType) {
        return recallType > 0 && recallType <= 3;
    }
}
