/*
 * Background service that, when created, listens for package add and remove broadcasts, starts
 * TaskService, reports a stored event count to the statistics reporter after five seconds, and
 * sets up notification cleanup and notification channels. WakeUpManager receives only the first
 * start command that carries an intent; later ones are ignored. onBind returns null, so the
 * service can only be started, not bound.
 */
package com.melrevik.ui.majia;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppIOUReceiver;
import com.melrevik.os.init.TaskService;
import com.melrevik.os.wakeup.WakeUpManager;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.targetsdk.NotificationChannelHelper;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.util.PrefsHelper;

/**
 * 替代CoreService的服务
 */
public class MJCoreService extends Service {
    private Handler handler;
    /**
     * Set to false after the first non-null start intent is handled, so the wake handling runs
     * once per service instance.
     */
    private boolean firstStart = true ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();

        registerPackageReceiver();
        startTaskService();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads a saved count, reports the event that many times, then deletes the key so
                // the same count is not reported again on a later start.
                int zeroCount = PrefsHelper.getInt("share_name_push_service",
                        "pushservice_1000", 0);
                for (int i = 0; i < zeroCount; i++) {
                    StatisticReporter.reportEvent("pushservice_1000");
                }
                PrefsHelper.remove2("share_name_push_service", "pushservice_1000");
            }
        }, 5000);

        // 启动通知栏清理
        NotifyCleanLauncher.getInstance().init();
        NotificationChannelHelper.createChannels(this);
    }

    private void registerPackageReceiver() {
        AppIOUReceiver packageReceiver = new AppIOUReceiver();
        IntentFilter pkgIt = new IntentFilter();
        pkgIt.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgIt.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        pkgIt.addDataScheme("package");
        registerReceiver(packageReceiver, pkgIt);
    }

    private void startTaskService(){
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction("market.action.location");
        BuddyIntentSender.send(this, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && firstStart){
            WakeUpManager.handleWakeIntent(intent);
            firstStart = false ;
        }
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending five-second report if the service is destroyed before it runs.
        handler.removeCallbacksAndMessages(null);
    }
}
