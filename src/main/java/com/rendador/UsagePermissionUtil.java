package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.ui.xingqiu.dao.UsageDbManager;
import com.melrevik.ui.xingqiu.dao.UsageInfo;
import com.melrevik.ui.xingqiu.dao.UsageInfoDao;
import com.melrevik.util.log.LogAppInfo;

import org.greenrobot.greendao.query.LazyList;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage access of the app and the installed apps whose usage the trial tasks reward.
 */
public class UsagePermissionUtil {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("usage_permission", Context.MODE_PRIVATE);
    }

    /**
     * True when the device has a usage access page and the app is not granted the access yet:
     * an access the permission entrance can ask for.
     */
    public static boolean hasUsageAccess() {
        return TimeProvider.isUsageTaskSupported() && !TimeProvider.isUsageAccessGranted();
    }

    public static boolean isUsageAccessEnabled() {
        return TimeProvider.isUsageAccessGranted();
    }

    /**
     * True when the device has a settings page for usage access.
     */
    public static boolean isUsageAccessSupported() {
        return TimeProvider.isUsageTaskSupported();
    }

    /**
     * True once the user was sent to the usage access settings.
     */
    public static boolean isUsageAccessPrompted() {
        return prefs().getBoolean("usage_access_prompted", false);
    }

    /**
     * Opens the usage access settings and remembers that the user was asked.
     */
    public static void openUsageAccessSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        prefs().edit().putBoolean("usage_access_prompted", true).apply();
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps an app whose installation (event 4) was reported, so its usage can be rewarded later.
     */
    public static void markReported(LogAppInfo info) {
        if (info == null || info.eventType != 4 || TextUtils.isEmpty(info.packageName)) {
            return;
        }
        UsageInfo usageInfo = new UsageInfo();
        usageInfo.setPackageName(info.packageName);
        usageInfo.setInstallTime(System.currentTimeMillis());
        usageInfo.setTitle(info.title);
        usageInfo.setUserId(info.userId);
        usageInfo.setPassId(info.nickname);
        UsageDbManager.getInstance().upsertByPackage(usageInfo);
    }

    /**
     * The package names of the given usage records; null for null input.
     */
    public static List<String> filterAllowed(List<UsageInfo> usageInfos) {
        if (usageInfos == null) {
            return null;
        }
        List<String> packages = new ArrayList<>();
        for (UsageInfo usageInfo : usageInfos) {
            if (usageInfo != null && !TextUtils.isEmpty(usageInfo.getPackageName())) {
                packages.add(usageInfo.getPackageName());
            }
        }
        return packages;
    }

    /**
     * Every stored usage record, or null when the store cannot be read.
     */
    public static List<UsageInfo> getUsageInfos() {
        LazyList<UsageInfo> list = UsageDbManager.getInstance().queryByCondition(UsageInfoDao.Properties.Id.isNotNull());
        if (list == null) {
            return null;
        }
        try {
            return new ArrayList<>(list);
        } finally {
            list.close();
        }
    }
}
