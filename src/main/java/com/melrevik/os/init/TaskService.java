package com.melrevik.os.init;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melrevik.data.model.App;
import com.melrevik.os.CoreService;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.settings.SettingUtils;
import com.rendador.HomePicHelper;
import com.rendador.NetworkChecker;
import com.rendador.NotificationControllerImpl;
import com.rendador.PushCacheHelper;
import com.rendador.RecallScheduler;
import com.rendador.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the background jobs the core service and the helpers start by action: the update check,
 * the recall schedule, the home picture and the cached pushes. Each start is handled on the main
 * thread, where the jobs hand their work to their own threads, and then the start is released.
 */
public class TaskService extends Service {

    public static final String ACTION_UPDATE = "market.action.update";
    public static final String ACTION_RECALL = "market.action.try_to_recall_user";
    public static final String ACTION_PACKAGES_MD5 = "market.action.set_packages_md5";
    public static final String ACTION_SHOW_HOME_PIC = "market.action.show_home_pic";
    public static final String ACTION_SHOW_PUSH_INFO = "market.action.show_pushinfo";
    public static final String EXTRA_PUSH_INFO = "com.melrevik.extra.push_info";

    /** Whether the periodic update check is scheduled in this process. */
    private static boolean updateScheduled;
    /** Whether the recall timer runs in this process. */
    private static boolean recallScheduled;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            handle(intent);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        String action = intent.getAction();
        if (ACTION_UPDATE.equals(action)) {
            // A finished check hands the updates to the update notification (notification 8), the
            // new count to the resident notification (action_type 1), and downloads the updates
            // when 零流量更新 is on.
            final Context context = getApplicationContext();
            UpdateChecker.checkUpdates(new UpdateChecker.EmptyUpdateListener() {
                @Override
                public void onSuccess() {
                    NotificationControllerImpl.getInstance().start();
                    BuddyIntentSender.send(context, new Intent(context, CoreService.class)
                            .setAction("resident_view").putExtra("action_type", 1));
                    downloadFreeUpdates(context);
                }
            });
            // A scheduled ("auto") check keeps the chain going; the first check starts it.
            if (intent.getBooleanExtra("auto", false) || !updateScheduled) {
                updateScheduled = true;
                UpdateChecker.scheduleUpdateService();
            }
        } else if (ACTION_RECALL.equals(action)) {
            if (!recallScheduled) {
                recallScheduled = true;
                RecallScheduler.scheduleRecall();
            }
        } else if (ACTION_PACKAGES_MD5.equals(action)) {
            // Starts reading the installed apps, which the digest is computed from.
            DataCenter.getInstance(this);
        } else if (ACTION_SHOW_HOME_PIC.equals(action)) {
            PushInfo pushInfo = intent.getParcelableExtra(EXTRA_PUSH_INFO);
            HomePicHelper.scheduleShow(pushInfo, null);
        } else if (ACTION_SHOW_PUSH_INFO.equals(action)) {
            PushCacheHelper.Companion.purgeExpiredCaches();
        }
    }

    /**
     * With 零流量更新 on and on Wi-Fi, downloads the updates found, as the update list's 升级 does.
     * This app's own upgrade is left to its own switch (Wi-Fi下自动升级应用市场).
     */
    private static void downloadFreeUpdates(Context context) {
        if (!SettingUtils.getBoolean(context, SettingUtils.SETTING.FREE_UPDATE, false)
                || !NetworkChecker.isWifiConnected(context)) {
            return;
        }
        List<App> updates = new ArrayList<>();
        for (App app : DataCenter.getInstance(context).getApps()) {
            if (!context.getPackageName().equals(app.packageName)) {
                updates.add(app);
            }
        }
        DownloadManager2.getInstance(context).download(updates.toArray(new App[0]));
    }
}
