package com.melrevik.os.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melrevik.os.download.DownloadManager2;

/**
 * Keeps the app's process busy while downloads run, so they can finish in the background. It
 * stops itself once no download is running.
 */
public class DownloadWaiter extends Service {

    private static final long CHECK_INTERVAL_MS = 5000L;

    private final Handler handler = new Handler();

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (DownloadManager2.getInstance(getApplicationContext()).getRunningTasks().isEmpty()) {
                stopSelf();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
