/*
 * Runs a long-lived background service that keeps one resident foreground notification in step
 * with a presenter and reacts to broadcasts, bus events and start commands. On creation it either
 * starts MJCoreService and skips all its own setup, or builds a handler, registers on the
 * EventBus, creates the presenter, registers resident, battery, package and screen receivers and
 * fires a series of TaskService actions. Later work arrives through onStartCommand, keyed by the
 * intent action, and is routed to the presenter, the dump-clean scan or the screen and home-key
 * listeners. The presenter calls back through the ResidentNotificationView methods, each of which
 * posts its built notification as the foreground notification under a single id.
 */
package com.melrevik.os;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.download.services.DownloadWaiter;
import com.melrevik.os.init.TaskService;
import com.melrevik.os.wakeup.WakeUpManager;
import com.melrevik.targetsdk.NotificationChannelHelper;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.ui.dumpclean.DumpCleanManager;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.majia.MJCoreService;
import com.melrevik.ui.navigation.StartPageManager;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.shortcut.MemoryHelper;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.PrefsHelper;
import com.melrevik.util.notificationmanage.residentnotification.view.ResidentNotificationView;
import com.rendador.BackgroundExecutor;
import com.rendador.CleanDbManager;
import com.rendador.CleanReminderManager;
import com.rendador.EventGuard;
import com.rendador.HomeKeyWatcher;
import com.rendador.HomePicPlaceholderA;
import com.rendador.NotificationState;
import com.rendador.OsInfo;
import com.rendador.PresenterFactory;
import com.rendador.ReservedHolder;
import com.rendador.ResidentFactory;
import com.rendador.RecallScheduler;
import com.rendador.ResidentNotificationHelper;
import com.rendador.ResidentSwitchEvent;
import com.rendador.ResidentPresenter;
import com.rendador.StartupReporter;
import com.rendador.UpdateChecker;

import de.greenrobot.event.EventBus;

public class CoreService extends Service implements ResidentNotificationView {
    /**
     * Latest battery readings, written by BatteryReceiver and read as statics; -1 means no reading
     * yet, and onDestroy resets only batteryLevel back to -1.
     */
    public static  int     batteryVoltage     = -1;
    public static  double  batteryTemperature = -1;
    /**
     * Ensures WakeUpManager sees only the first non-null start intent this instance receives.
     */
    private        boolean firstStart         = true;
    /**
     * Set in onCreate when the MJCoreService branch is taken; onStartCommand then stops this
     * service on every start, because none of the handler, presenter or receivers were set up.
     */
    private        boolean mjServiceRunning;
    /**
     * Created only on the non-MJ branch; it runs the delayed push-count report and the delayed
     * floating push window, and onDestroy clears all its pending callbacks.
     */
    private        Handler handler;
    public static  Integer batteryLevel       = -1;
    private AutoResidentReceiver   residentReceiver;
    private BatteryReceiver        batteryReceiver;
    /**
     * Optional listener set and cleared through start commands; ScreenReceiver forwards screen
     * events to it only while it is non-null.
     */
    private ScreenStateListener    screenListener;
    private ResidentPresenter      residentPresenter;
    /**
     * Created by the delayed task in showPushNotification, and dismissed and dropped when a
     * HomePicPlaceholderA event arrives.
     */
    private com.melrevik.ui.widget.FloatingNotification floatingWidget;
    private ScreenReceiver         screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // When this check holds, MJCoreService is started instead and everything below is skipped,
        // so handler, residentPresenter and the receivers stay null.
        if (HomeTabLauncher.isMajiaEnabled()) {
            this.mjServiceRunning = true;
            BuddyIntentSender.startService(this, new Intent(this, MJCoreService.class));
            return;
        }
        this.mjServiceRunning = false;
        // Stops any MJCoreService still running from the other branch before this service does its
        // own setup.
        stopService(new Intent(this, MJCoreService.class));
        this.handler = new Handler();
        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // The presenter is given this service as its ResidentNotificationView, so it can drive the
        // notification callbacks further down.
        this.residentPresenter = PresenterFactory.createPresenter(this);
        startUpdateTask();
        registerReceivers();
        startSimpleTask();
        startDownloadWaiter();
        ResidentFactory.createPresenter().init();
        this.residentPresenter.show();
        startLocationTask();
        startShowHomePicTask();
        startShowPushInfoTask();
        startSetPackagesMd5Task();
        // Posted on this service's handler five seconds after creation; onDestroy removes it if it
        // has not yet run.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Report the stored push-service count once, then clear it.
                int requestCount = PrefsHelper.getInt("share_name_push_service", "pushservice_1000", 0);
                // A stored count of 3 yields three reportLater calls; a missing key reads as 0 and
                // makes none.
                for (int i = 0; i < requestCount; i++) {
                    StatisticReporter.reportLater("pushservice_1000");
                }
                PrefsHelper.remove2("share_name_push_service", "pushservice_1000");
            }
        }, 5000);
        startRecallTask();
        NotifyCleanLauncher.getInstance().init();
        StartupReporter.reportImeiCheck();
        NotificationChannelHelper.createChannels(this);
    }

    /**
     * Each start helper here differs only in the action string it sends to TaskService through
     * BuddyIntentSender.
     */
    private void startRecallTask() {
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction("market.action.try_to_recall_user");
        BuddyIntentSender.startService(this, intent);
    }

    private void startSetPackagesMd5Task() {
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction("market.action.set_packages_md5");
        BuddyIntentSender.startService(this, intent);
    }

    private void startShowHomePicTask() {
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction("market.action.show_home_pic");
        BuddyIntentSender.startService(this, intent);
    }

    private void startShowPushInfoTask() {
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction("market.action.show_pushinfo");
        BuddyIntentSender.startService(this, intent);
    }

    /**
     * Unlike the other helpers this one calls startService directly and catches any Throwable, so
     * a refused start does not abort onCreate.
     */
    private void startSimpleTask() {
        try {
            Intent intent = new Intent(this, TaskService.class);
            intent.setAction("market.acton.a");
            startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startLocationTask() {
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction("market.action.location");
        BuddyIntentSender.startService(this, intent);
    }

    /**
     * Refreshes the notification only when EventGuard accepts this event for the current
     * presenter.
     */
    public void onEventMainThread(ReservedHolder residentReserved) {
        if (EventGuard.shouldHandle(this.residentPresenter, residentReserved))
            this.residentPresenter.refresh();
    }

    /**
     * The settings screen changed the stored switch: the notification is shown again or removed.
     */
    public void onEventMainThread(ResidentSwitchEvent event) {
        this.residentPresenter.onSwitchChanged();
    }

    /**
     * Dismisses any floating push window; a second event finds the field null and does nothing.
     */
    public void onEventMainThread(HomePicPlaceholderA homePicPlaceholder) {
        if (this.floatingWidget != null) {
            this.floatingWidget.dismiss();
            this.floatingWidget = null;
        }
    }

    /**
     * A null listener leaves the current one in place; only clearScreenListener removes it.
     */
    private void setScreenListener(ScreenStateListener listener) {
        if (listener != null)
            this.screenListener = listener;
    }

    private void clearScreenListener() {
        this.screenListener = null;
    }

    private void startDownloadWaiter() {
        BuddyIntentSender.startService(this, new Intent(this, DownloadWaiter.class));
    }

    /**
     * Dispatches on the intent action; a null intent or an unknown action does nothing beyond
     * returning 2, the platform's START_NOT_STICKY value.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On the MJ branch nothing was initialised, so any start just stops the service again.
        if (this.mjServiceRunning) {
            stopSelf();
            return 2;
        }
        if (intent != null) {
            // Only the first non-null intent goes to WakeUpManager, whatever its action.
            if (this.firstStart) {
                WakeUpManager.handleWakeIntent(intent);
                this.firstStart = false;
            }

            String action = intent.getAction();
            if ("action_scan_dump".equals(action)) {
                // Scans only when none is running and the intent's trigger time equals the stored
                // next scan time, so an alarm whose time no longer matches is ignored; a missing
                // extra reads as 0.
                if (!CleanReminderManager.scanInProgress && intent.getLongExtra("key_trigger_at_millis", 0L) == CleanPrefs.getNextScanTime(this)) {
                    // The flag is set before the handoff so a second matching intent during the
                    // scan is skipped; only action_update_scan_time clears it.
                    CleanReminderManager.scanInProgress = true;
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a BackgroundExecutor thread rather than the main thread that
                            // delivers onStartCommand.
                            runDumpClean();
                        }
                    });
                }
            } else if ("resident_view".equals(action)) {
                handleResidentViewIntent(intent);
            } else if ("notification_info".equals(action)) {
                // This is where refreshNotification's self-sent intent ends up.
                this.residentPresenter.fetchData();
            } else if ("action_register_screen_on_listener".equals(action)) {
                setScreenListener(RecallScheduler.ScreenOnCallback.getInstance());
            } else if ("action_unregister_screen_on_listener".equals(action)) {
                clearScreenListener();
            } else if ("action_register_home_click_listener".equals(action)) {
                HomeKeyWatcher.getInstance().register(RecallScheduler.HomeClickCallback.getInstance());
            } else if ("action_unregister_home_click_listener".equals(action)) {
                HomeKeyWatcher.getInstance().unregister();
            } else if ("action_update_scan_time".equals(action)) {
                // The next scan is one day ahead, 86,400,000 ms, and this stored value is what
                // action_scan_dump compares its trigger time against.
                long time = System.currentTimeMillis() + 86400000L;
                CleanPrefs.setNextScanTime(this, time);
                CleanReminderManager.scheduleScan(this, time);
                // Clearing the flag reopens the scan path for the next matching alarm.
                CleanReminderManager.scanInProgress = false;
            }
        }
        return 2;
    }

    /**
     * Maps action_type 0 to 7 to presenter calls; a missing action_type reads as 0 and shows the
     * notification, other values do nothing, and intents without extras are ignored.
     */
    private void handleResidentViewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int residentType = bundle.getInt("action_type", 0);
            ResidentPresenter presenter = this.residentPresenter;
            switch (residentType)
            {
                case 0:
                    presenter.show();
                    break;
                case 1:
                    presenter.refreshUpgradeCount();
                    break;
                case 2:
                    presenter.update();
                    break;
                case 3:
                    presenter.refresh();
                    break;
                case 4:
                    // The default memory usage is computed even when memory_percent is present,
                    // because Java evaluates the argument before the lookup.
                    int memoryPercent = bundle.getInt("memory_percent",
                            new MemoryHelper(AppContext.getContext()).getMemoryUsage());
                    presenter.setSkin(memoryPercent);
                    break;
                case 5:
                    presenter.onCleared();
                    break;
                case 6:
                    // A missing rubbish_size is passed on as an empty string.
                    presenter.setText(bundle.getString("rubbish_size", ""));
                    break;
                case 7:
                    presenter.onRefresh();
                    break;
            }

        }
    }

    /**
     * Builds the start intent that handleResidentViewIntent reads as type 4, so
     * buildResidentMemoryIntent(72) ends in setSkin(72) on the presenter.
     */
    public static Intent buildResidentMemoryIntent(int memory) {
        Intent intent = new Intent(AppContext.getContext(), CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra("action_type", 4);
        intent.putExtra("memory_percent", memory);
        return intent;
    }

    /**
     * Called on a BackgroundExecutor thread from action_scan_dump; it opens the clean database and
     * starts the cleaner singleton in background mode.
     */
    public void runDumpClean() {
        SQLiteDatabase db = new CleanDbManager().openDatabase();
        DumpCleanManager cleaner = DumpCleanManager.getInstance(this, true);
        cleaner.setDatabase(db);
        cleaner.setBackground(true);
        cleaner.start(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null on the MJ branch; removing its callbacks keeps the delayed push-count
        // and floating-window tasks from running after destroy.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (this.residentReceiver != null) {
            // The resident receiver was registered both system-wide and with
            // LocalBroadcastManager, so it is removed from both.
            unregisterReceiver(this.residentReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.residentReceiver);
        }

        if (this.screenReceiver != null)
            unregisterReceiver(this.screenReceiver);

        if (this.batteryReceiver != null)
            unregisterReceiver(this.batteryReceiver);

        // Only batteryLevel is reset; voltage and temperature keep their last values.
        batteryLevel = -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach this service only through start intents.
        return null;
    }

    private void startUpdateTask() {
        Intent intent = new Intent(AppContext.getContext(), TaskService.class);
        intent.setAction("market.action.update");
        BuddyIntentSender.startService(this, intent);
    }

    private void registerReceivers() {
        this.residentReceiver = new AutoResidentReceiver();
        IntentFilter filter = new IntentFilter();
        // Every resident action goes into one filter, which serves both the system and the local
        // registration.
        for (int i = 0; i < this.residentReceiver.residentActions.length; i++) {
            filter.addAction(this.residentReceiver.residentActions[i]);
        }
        registerReceiver(this.residentReceiver, filter);
        // Local registration lets in-process senders reach the same receiver through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.residentReceiver, filter);

        filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        this.batteryReceiver = new BatteryReceiver();
        registerReceiver(this.batteryReceiver, filter);
        // BATTERY_CHANGED is sticky, so the receiver soon gets the current state; until then
        // readers see -1.
        batteryLevel = -1;

        AppIOUReceiver packageReceiver = new AppIOUReceiver();
        filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // Also registered locally, so the local PACKAGE_ADDED and PACKAGE_REMOVED intents sent by
        // PackageBroadcastHelper reach the same receiver.
        PackageBroadcastHelper.registerLocalReceiver(packageReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        this.screenReceiver = new ScreenReceiver();
        registerReceiver(this.screenReceiver, filter);
    }

    /**
     * Every view callback posts under the same id, so each call replaces the single foreground
     * notification instead of adding another.
     */
    @Override
    public void render(NotificationState state) {
        Notification notification = ResidentNotificationHelper.createNotification(state);
        showForeground(666, notification);
    }

    @Override
    public void cancelNotification() {
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
    }

    @Override
    public void updateSkin(NotificationState state) {
        Notification notification = ResidentNotificationHelper.updatePercent(state);
        showForeground(666, notification);
    }

    @Override
    public void showNotification(NotificationState state) {
        Notification notification = ResidentNotificationHelper.updateUpgradeCount(state);
        showForeground(666, notification);
    }

    @Override
    public void updateText(NotificationState state) {
        Notification notification = ResidentNotificationHelper.updateCleanText(state);
        showForeground(666, notification);
    }

    /**
     * Goes through onStartCommand as "notification_info", which calls fetchData; start
     * failures are ignored.
     */
    @Override
    public void refreshNotification() {
        try {
            Intent intent = new Intent(AppContext.getContext(), CoreService.class);
            intent.setAction("notification_info");
            super.startService(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void updateIcon(NotificationState state) {
        Notification notification = ResidentNotificationHelper.updateManageEntry(state);
        showForeground(666, notification);
    }

    /**
     * A null notification from the helper is skipped, leaving the current foreground notification
     * unchanged.
     */
    private void showForeground(int who, Notification notification) {
        if (notification == null) {
            return;
        }
        startForeground(who, notification);
    }

    @Override
    public void showPushNotification(final int id, final String url, final CharSequence title, final CharSequence content, final CharSequence appName, final int style, final Intent buttonIntent, final Intent cancelIntent) {
        // After five seconds the window is created only if the float-window check passes and the
        // app is not in the foreground; otherwise the push is dropped, and a new window replaces
        // the stored reference.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (OsInfo.supportsFloatWindow() && !ActivityNameUtils.isAppForeground()) {
                    CoreService.this.floatingWidget = com.melrevik.ui.widget.FloatingNotification.create(CoreService.this.getApplicationContext(),
                            id, url, title, content, appName, style, buttonIntent, cancelIntent);
                }
            }
        }, 5000);
    }

    /**
     * Registered for BATTERY_CHANGED in registerReceivers and copies its extras into the static
     * fields.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                // Missing extras read as 0, unlike the -1 held before the first broadcast.
                CoreService.batteryLevel = intent.getIntExtra("level", 0);
                CoreService.batteryVoltage = intent.getIntExtra("voltage", 0);
                // The temperature extra is in tenths of a degree, so 315 becomes 31.5.
                CoreService.batteryTemperature = ((double) intent.getIntExtra("temperature", 0)) * 0.1;
            }
        }
    }

    /**
     * USB connect and disconnect go to NotifyManager; a new-app broadcast starts an update check
     * whose success passes DataCenter's app list to ActivityNameUtils.
     */
    public class AutoResidentReceiver extends BroadcastReceiver {
        public final String[] residentActions = new String[]{
                "android.intent.action.UMS_CONNECTED",
                "android.intent.action.UMS_DISCONNECTED",
                "com.2345.newappadded",
                "com.2345.2345marketneedupdate.fromapplication"
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.UMS_CONNECTED".equals(action)) {
                com.melrevik.util.notificationmanage.NotifyManager.getInstance(CoreService.this.getApplicationContext()).onUsbConnected();
            } else if ("android.intent.action.UMS_DISCONNECTED".equals(action)) {
                com.melrevik.util.notificationmanage.NotifyManager.getInstance(CoreService.this.getApplicationContext()).onUsbDisconnected();
            } else if ("com.2345.newappadded".equals(action)) {
                UpdateChecker.checkUpdates(new UpdateChecker.EmptyUpdateListener(){
                    @Override
                    public void onSuccess(){
                        com.melrevik.util.ActivityNameUtils.updateApps(com.melrevik.os.datacenter.DataCenter.from(CoreService.this).getApps());
                    }
                });
            }
        }
    }

    /**
     * Notifies the optional screen listener of all three events; screen-on also shows a push only
     * while the app is in the background, screen-off is recorded for StartPageManager, and unlock
     * runs its check only while the app is in front.
     */
    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!ActivityNameUtils.isAppForeground()) {
                    CoreService.this.residentPresenter.showPush();
                }
                if (CoreService.this.screenListener != null) {
                    CoreService.this.screenListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (CoreService.this.screenListener != null) {
                    CoreService.this.screenListener.onScreenOff();
                }
                StartPageManager.markScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (CoreService.this.screenListener != null) {
                    CoreService.this.screenListener.onUserPresent();
                }
                if (ActivityNameUtils.isAppForeground()) {
                    StartPageManager.checkUnlock();
                }
            }
        }
    }

    /**
     * Set through the action_register_screen_on_listener command, which installs RecallScheduler's
     * ScreenOnCallback.
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
