package com.melrevik.ui.shortcut;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import java.util.List;

/**
 * Phone memory: how much of it is in use, and speeding the phone up by stopping the background
 * processes of installed user apps.
 */
public class MemoryHelper {

    /**
     * What of the message sent when a speed-up finishes. Its data holds the freed memory,
     * formatted, under {@link #KEY_PROCESS_SIZE}.
     */
    public static final int MSG_ACCELERATED = 3;
    public static final String KEY_PROCESS_SIZE = "process_size";

    protected final Context context;

    public MemoryHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Memory in use, in percent of the total (0 to 100); 0 when it cannot be read.
     */
    public int getMemoryUsage() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /**
     * Stops background processes on a worker thread, then sends {@link #MSG_ACCELERATED} to the
     * handler.
     */
    public void accelerate(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long before = getAvailableMemory();
                stopBackgroundProcesses();
                long freed = Math.max(0, getAvailableMemory() - before);
                if (handler != null) {
                    Message message = handler.obtainMessage(MSG_ACCELERATED);
                    Bundle data = new Bundle();
                    data.putString(KEY_PROCESS_SIZE, Formatter.formatFileSize(context, freed));
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
        }, "memory-accelerate").start();
    }

    private long getAvailableMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    private void stopBackgroundProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(app.packageName)) {
                continue;
            }
            try {
                am.killBackgroundProcesses(app.packageName);
            } catch (Throwable ignored) {
            }
        }
    }
}
