package com.melrevik.os.download.services;

import android.content.Context;

import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.rendador.ApiClient;
import com.rendador.AppConverter;
import com.rendador.BackgroundExecutor;
import com.rendador.DownloadBubbleEvent;
import com.rendador.ResumeDownloadEvent;

import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Brings the downloads back after a start: loads the stored ones, offers to resume the
 * interrupted ones and tells the home screen about the running one.
 */
public class DownloadServiceManager {

    /**
     * True while interrupted downloads wait for the user to resume them.
     */
    public static volatile boolean resumePending;

    /**
     * The running download the home screen tells about, or null.
     */
    public static volatile DownloadTask currentTask;

    /**
     * Loads the stored downloads off the main thread and notes whether some were interrupted.
     */
    public static void init() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadManager2 manager = DownloadManager2.getInstance(AppContext.getContext());
                manager.initialize();
                resumePending = !manager.getFailedTasks().isEmpty();
            }
        });
    }

    /**
     * Called once the home screen is up: starts the downloads waiting for Wi-Fi when on Wi-Fi,
     * offers to resume interrupted ones and shows the bubble of a running one.
     */
    public static void start(Context context) {
        DownloadManager2 manager = DownloadManager2.getInstance(context.getApplicationContext());
        manager.initialize();
        manager.resumeWifiTasks();
        if (resumePending) {
            EventBus.getDefault().post(new ResumeDownloadEvent());
        }
        currentTask = null;
        for (DownloadTask task : manager.getRunningTasks().values()) {
            currentTask = task;
            break;
        }
        if (currentTask != null) {
            EventBus.getDefault().post(new DownloadBubbleEvent());
        }
    }

    /**
     * Starts the interrupted downloads again.
     */
    public static void resumeDownloads() {
        resumePending = false;
        DownloadManager2 manager = DownloadManager2.getInstance(AppContext.getContext());
        for (DownloadTask task : manager.getFailedTasks().values()) {
            App app = new App();
            app.url = task.url;
            manager.addApps(new App[]{app});
        }
    }

    /**
     * Downloads the app with the store id softId, as asked by a market link.
     */
    public static void startTask(int softId) {
        if (softId <= 0) {
            return;
        }
        ApiClient.get().getFastDownloadApp(softId).enqueue(new SimpleCallback<Response<DetailAppEntity>>() {
            @Override
            public void onSuccess(Call2<Response<DetailAppEntity>> call, Response<DetailAppEntity> response) {
                if (!ServiceProxy.isSuccess(response) || response.getData() == null) {
                    return;
                }
                List<App> apps = new AppConverter.Builder().convert(Collections.singletonList(response.getData()));
                if (apps != null && !apps.isEmpty() && apps.get(0) != null) {
                    DownloadManager2.getInstance(AppContext.getContext()).download(new App[]{apps.get(0)});
                }
            }
        });
    }
}
