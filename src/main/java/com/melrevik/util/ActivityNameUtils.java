package com.melrevik.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.HomeTabLauncher;

import java.util.List;

/**
 * Which of the app's screens are open or in front, and the launcher icon badge.
 */
public final class ActivityNameUtils {

    private ActivityNameUtils() {
    }

    /**
     * @return class name of the activity on top of the current task, or "" when unknown
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        } catch (SecurityException e) {
            // Not allowed to read the tasks.
        }
        return "";
    }

    /**
     * @return whether one of the app's activities is started (visible)
     */
    public static boolean isAppForeground() {
        return !AppContext.getInstance().getForegroundActivities().isEmpty();
    }

    /** Same as {@link #isAppForeground()}. */
    public static boolean isAppOnTop() {
        return isAppForeground();
    }

    /**
     * @return whether the home screen is open, so a launch can go straight to it
     */
    public static boolean isHomeShowing() {
        for (Activity activity : AppContext.getInstance().getActivities()) {
            if (activity instanceof HomeTabActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #isHomeShowing()}: no navigation page is needed when home is open. */
    public static boolean shouldSkipNavigation() {
        return isHomeShowing();
    }

    /**
     * @return whether start pages are shown; they are off in the alternate-skin build
     */
    public static boolean isStartPageEnabled() {
        return !HomeTabLauncher.isMajiaEnabled();
    }

    /**
     * Shows the number on the launcher icon (0 clears it) on launchers that take the badge
     * broadcast.
     */
    public static void setBadgeCount(int count) {
        Context context = AppContext.getContext();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName(context));
        context.sendBroadcast(intent);
        AppSettings2.setBadgeShown(count > 0);
    }

    /**
     * Shows the number of upgradable apps on the launcher icon.
     */
    public static void updateApps(List<App> upgradableApps) {
        setBadgeCount(upgradableApps == null ? 0 : upgradableApps.size());
    }

    private static String launcherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return "";
        }
        return launch.getComponent().getClassName();
    }
}
