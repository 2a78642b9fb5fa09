package com.rendador;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.melrevik.os.AppContext;
import com.melrevik.ui.xingqiu.dao.UsageInfo;
import com.melrevik.util.AppSettings2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage-access helpers for the app-usage tasks: whether this app may read usage stats, how to ask
 * for it, each app's last-used time and the play time a trial app still needs today.
 */
public class TimeProvider {

    /**
     * Request code the usage-access settings page is opened with; the task page claims the reward
     * in onActivityResult for it.
     */
    public static final int REQUEST_USAGE_ACCESS = 1001;

    /**
     * Foreground time a trial app needs per day when only opening it counts.
     */
    private static final long REQUIRED_OPEN_SECONDS = 30;

    /**
     * Foreground time a trial app needs per day when networked play counts.
     */
    private static final long REQUIRED_PLAY_SECONDS = 3 * 60;

    /**
     * How far back last-used times are read.
     */
    private static final long TIMESTAMP_RANGE_MS = 30L * 24 * 60 * 60 * 1000;

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when the usage-stats app op is allowed for this app. Always false before API 21.
     */
    public static boolean isUsageAccessGranted() {
        if (!isLollipopOrLater()) {
            return false;
        }
        Context context = AppContext.getContext();
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Same check as {@link #isUsageAccessGranted()}.
     */
    public static boolean hasUsagePermission() {
        return isUsageAccessGranted();
    }

    /**
     * True when last-used times can be read, that is when usage access is granted.
     */
    public static boolean isSynced() {
        return isUsageAccessGranted();
    }

    /**
     * The usage task needs API 21 and a settings page where the user can grant usage access.
     */
    public static boolean isUsageTaskSupported() {
        if (!isLollipopOrLater()) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            return intent.resolveActivity(AppContext.getContext().getPackageManager()) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Opens the usage-access settings page for a result with {@link #REQUEST_USAGE_ACCESS}.
     */
    public static void requestUsageAccess(Fragment fragment) {
        if (fragment == null || !isLollipopOrLater()) {
            return;
        }
        try {
            fragment.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Last time each package was used within the last 30 days, by package name. Empty without
     * usage access.
     */
    public static Map<String, Long> getTimestamps() {
        Map<String, Long> timestamps = new HashMap<>();
        if (!isUsageAccessGranted()) {
            return timestamps;
        }
        long now = System.currentTimeMillis();
        List<UsageStats> stats = queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - TIMESTAMP_RANGE_MS, now);
        if (stats == null) {
            return timestamps;
        }
        for (UsageStats stat : stats) {
            Long last = timestamps.get(stat.getPackageName());
            if (last == null || last < stat.getLastTimeUsed()) {
                timestamps.put(stat.getPackageName(), stat.getLastTimeUsed());
            }
        }
        return timestamps;
    }

    /**
     * True when a trial app only has to be opened (time shown in seconds); false when networked
     * play counts (time shown in minutes), which the "switch_xqlm_use_flow" server switch turns
     * on.
     */
    public static boolean isSecondsMode() {
        return AppSettings2.getInt("switch_xqlm_use_flow", 0) <= 0;
    }

    /**
     * Seconds of foreground use the app still needs today before its reward can be claimed; 0
     * when done or when usage can't be read.
     */
    public static long getRemainingSeconds(UsageInfo usageInfo) {
        if (usageInfo == null || !isUsageAccessGranted()) {
            return 0;
        }
        long required = isSecondsMode() ? REQUIRED_OPEN_SECONDS : REQUIRED_PLAY_SECONDS;
        long used = getForegroundSecondsToday(usageInfo.getPackageName());
        return Math.max(0, required - used);
    }

    private static long getForegroundSecondsToday(String packageName) {
        if (packageName == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<UsageStats> stats = queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                calendar.getTimeInMillis(), System.currentTimeMillis());
        if (stats == null) {
            return 0;
        }
        long total = 0;
        for (UsageStats stat : stats) {
            if (packageName.equals(stat.getPackageName())) {
                total += stat.getTotalTimeInForeground();
            }
        }
        return total / 1000;
    }

    @TargetApi(21)
    private static List<UsageStats> queryUsageStats(int interval, long begin, long end) {
        try {
            UsageStatsManager manager = (UsageStatsManager) AppContext.getContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            if (manager == null) {
                return null;
            }
            return manager.queryUsageStats(interval, begin, end);
        } catch (Throwable e) {
            return null;
        }
    }
}
