/*
 * Shows and updates one Android status-bar notification for a download. The constructor builds a
 * NotificationCompat.Builder and, on Android O and later, registers a quiet low-importance
 * channel. If GameZoneSdk has no application at that point, the builder stays null and showStart
 * and updateProgress do nothing. showStart records the file name that updateProgress later uses as
 * the title. Every post uses the same id, so each one replaces the last. cancel removes the
 * notification and drops this instance from DownloadNotificationPool, so the same key later gets a
 * fresh instance and id.
 */
package com.rendador;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.R;

public class DownloadNotification {
    /**
     * Passed to both notify and cancel; reusing it makes each update replace the earlier
     * notification.
     */
    private final int notificationId;
    /**
     * Map key in DownloadNotificationPool; cancel removes this instance through getKey.
     */
    private final String key;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private String fileName;

    public DownloadNotification(int id, String key) {
        notificationId = id;
        this.key = key;
        initBuilder();
    }

    private void initBuilder() {
        Application application = GameZoneSdk.getApplication();
        if (application == null) {
            return;
        }

        Object service = application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (service instanceof NotificationManager) {
            notificationManager = (NotificationManager) service;
        }

        // The package name with "download" appended, e.g. "com.example.app" becomes
        // "com.example.appdownload"; versions before O ignore the channel id.
        String CHANNEL_ID = application.getPackageName().concat("download");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(application, CHANNEL_ID);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            // Channel creation is skipped when no manager was found; every notify below is guarded
            // the same way.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder = new NotificationCompat.Builder(application, CHANNEL_ID);
        }

    }

    public void showStart(String fileName) {
        if (builder == null) {
            return;
        }

        Application application = GameZoneSdk.getApplication();
        if (application == null) {
            return;
        }

        this.fileName = fileName;
        builder.setSmallIcon(R.drawable.main_download_black_24dp); //设置通知图标
        builder.setTicker(application.getString(R.string.agentweb_trickter)); //设置状态栏的通知文字提示
        builder.setContentTitle(application.getString(R.string.agentweb_file_download));
        builder.setContentText(application.getString(R.string.agentweb_coming_soon_download));
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        // Default alerts combined with setOnlyAlertOnce mean only the first post under this id can
        // alert; later progress posts are silent.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setOnlyAlertOnce(true);

        Notification notification = builder.build();
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    public void updateProgress(int progress) {
        String title = TextUtils.isEmpty(fileName) ? GameZoneSdk.getApplication().getString(R.string.agentweb_file_download) : fileName;
        // Keeps the last 20 characters so the end of the name stays visible, e.g. a 25-character
        // "abcdefghijklmnopqrstuvwxy" becomes "...fghijklmnopqrstuvwxy".
        if (title.length() > 20) {
            title = "..." + title.substring(title.length() - 20);
        }
        if (builder != null) {
            builder.setContentTitle(title);
            builder.setContentText(GameZoneSdk.getApplication().getString(R.string.agentweb_current_downloading_progress, progress + "%"));
            // The max is 100, so progress is read as a percentage; 42 shows a bar at 42 and the
            // text "42%".
            builder.setProgress(100, progress, false);
            Notification notification = builder.build();
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void cancel() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        DownloadNotificationPool.release(this);
    }
}
