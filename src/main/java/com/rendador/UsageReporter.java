package com.rendador;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.usagereport.dao.UsageReport;
import com.melrevik.os.usagereport.dao.UsageReportManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records, once an hour, how long each app was in the foreground during that hour. Apps installed
 * through a reported download carry the download's owner key as their category.
 */
public class UsageReporter {

    private static final long HOUR_MS = 60 * 60 * 1000L;

    private static Timer timer;

    private static SharedPreferences installs() {
        return AppContext.getContext().getSharedPreferences("usage_report_installs", Context.MODE_PRIVATE);
    }

    /**
     * Starts the hourly recording; later calls do nothing.
     */
    public static synchronized void scheduleHourlyReport() {
        if (timer != null) {
            return;
        }
        timer = new Timer("usage-report", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    recordLastHour();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, HOUR_MS, HOUR_MS);
    }

    /**
     * Notes a download event. When an install finishes (event 4), the package is linked to
     * ownerKey for the usage records that follow.
     */
    public static void reportEvent(int eventType, long taskId, String packageName, String ownerKey) {
        if (eventType != 4 || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(ownerKey)) {
            return;
        }
        installs().edit().putString(packageName, ownerKey).apply();
    }

    private static void recordLastHour() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || !TimeProvider.isUsageAccessGranted()) {
            return;
        }
        UsageStatsManager manager = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return;
        }
        long end = System.currentTimeMillis();
        long begin = end - HOUR_MS;
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);
        if (stats == null) {
            return;
        }
        SharedPreferences installs = installs();
        for (UsageStats stat : stats) {
            long foreground = stat.getTotalTimeInForeground();
            if (foreground <= 0 || stat.getLastTimeUsed() < begin) {
                continue;
            }
            UsageReport report = new UsageReport();
            report.setPackageName(stat.getPackageName());
            report.setDuration(foreground);
            report.setForegroundTime(foreground);
            report.setLastUsed(stat.getLastTimeUsed());
            report.setCategory(installs.getString(stat.getPackageName(), null));
            UsageReportManager.getInstance().saveReport(report);
        }
    }
}
