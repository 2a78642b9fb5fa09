/*
 * Static helpers that start the home tab screen or the navigation screen, choose between them from
 * a stored preference and ActivityNameUtils, and answer a few app-wide checks: a click-time gate,
 * the majia flag, push settings and pending upgrades. The launchers set the intent's target class
 * and replace its flags, so any flags the caller had put on that intent are lost.
 */
package com.melrevik.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melrevik.os.AppContext;
import com.melrevik.ui.majia.MJHomeTabActivity;
import com.melrevik.ui.navigation.NavigationActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.ActivityNameUtils;
import com.rendador.SelfUpgradeManager;

public class HomeTabLauncher {

    /**
     * Shared by every caller of isDoubleClick; it starts at 0.
     */
    private static long lastClickTime;
    /**
     * Read by both home launchers to choose MJHomeTabActivity over HomeTabActivity; disableMajia
     * sets it to false.
     */
    private static boolean majiaEnabled;

    /**
     * 启动市场主界面
     */
    public static void startHomeTab(Context context, Intent intent){
        if (context == null || intent == null){
            return;
        }
        if (isMajiaEnabled()) {
            intent.setClass(context, MJHomeTabActivity.class);
        } else {
            intent.setClass(context, HomeTabActivity.class);
        }
        // setFlags replaces the existing flags; NEW_TASK is required because the start goes
        // through the application context, which is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    public static void startNavigation(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    public static void startHomeTabFromActivity(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        if (isMajiaEnabled()) {
            intent.setClass(activity, MJHomeTabActivity.class);
        } else {
            intent.setClass(activity, HomeTabActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starts from the activity itself, but still with NEW_TASK and CLEAR_TOP, as startHomeTab
        // does.
        activity.startActivity(intent);
    }

    /**
     * 根据配置选择跳转到首页或者navigation页
     */
    public static void startHomeWithNavigationKey(Context context, Intent intent, int navigationKey){
        if (context == null || intent == null){
            return;
        }
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
        // Falls back to 3000 when nothing is stored; a value of 1 or less, or
        // shouldSkipNavigation, sends the user straight to the home tab.
        long displayOther = preferences.getLong("key_display_other", 3000L);

        if(ActivityNameUtils.shouldSkipNavigation()||displayOther<=1){
            startHomeTab(context,intent);
        } else {
            // The key reaches NavigationActivity as the "navigation_key" extra; the home path
            // doesn't add it.
            intent.putExtra("navigation_key", navigationKey);
            startNavigation(context, intent);
        }
    }

    /** 距上次记录的时间超过500毫秒时返回true，否则记录当前时间并返回false */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: with 1000 recorded, a call at 1300 gives 300, so 1300 is recorded and false is
        // returned; a call at 1600 instead gives 600 and returns true without recording.
        if (0 < timeD && timeD > 500L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isMajiaEnabled() {
        return majiaEnabled;
    }

    /**
     * True when the user switched pushes off in the settings.
     */
    public static boolean isPushBlocked() {
        return !SettingUtils.isPushEnabled(AppContext.getContext());
    }

    /**
     * True when no newer version of the app is pending from the update check.
     */
    public static boolean isLatestVersion() {
        return SelfUpgradeManager.getInstance().getPendingModel() == null;
    }

    public static boolean disableMajia() {
        majiaEnabled = false;
        return majiaEnabled;
    }
}
