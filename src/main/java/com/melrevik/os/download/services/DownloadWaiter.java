package com.melrevik.os.download.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melrevik.R;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.view.DownloadCallback;
import com.melrevik.targetsdk.NotificationChannelHelper;
import com.rendador.ActionFactory;
import com.rendador.Executable;
import com.rendador.NotificationInfo;

/**
 * Keeps the app's process busy while downloads run, so they can finish in the background, and
 * shows the ongoing-download notification meanwhile. It stops itself, removing the notification,
 * once no download is running.
 */
public class DownloadWaiter extends Service implements DownloadCallback {

    private static final long CHECK_INTERVAL_MS = 5000L;

    private final Handler handler = new Handler();
    private Executable notifier;
    private int notificationId;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (DownloadManager2.getInstance(getApplicationContext()).getRunningTasks().isEmpty()) {
                stopSelf();
            } else {
                notifier.execute();
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = ActionFactory.create(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkRunnable);
        if (!DownloadManager2.getInstance(getApplicationContext()).getRunningTasks().isEmpty()) {
            notifier.execute();
        }
        handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
        return START_NOT_STICKY;
    }

    /**
     * Shows the info's texts in its layout, under the id its click intent was made with.
     */
    @Override
    public void showNotification(NotificationInfo info) {
        if (info == null || info.getTitlePair() == null) {
            return;
        }
        RemoteViews views = new RemoteViews(info.getTitlePair().first, info.getTitlePair().second);
        for (int i = 0; i < info.getTexts().size(); i++) {
            views.setTextViewText(info.getTexts().keyAt(i), info.getTexts().valueAt(i));
        }
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder("normal")
                .setSmallIcon(R.drawable.resident_notification_icon)
                .setContent(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(info.getContentIntent());
        notificationId = info.getIconRes();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        if (notificationId != 0) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
