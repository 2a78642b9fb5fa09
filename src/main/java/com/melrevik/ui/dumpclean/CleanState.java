package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.os.AppContext;
import com.melrevik.ui.settings.SettingUtils;
import com.rendador.NotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the junk cleaner: flags the clean screens share, the recommendations the
 * clean result page lists, and the permission checks those recommendations show.
 */
public final class CleanState {
    /** Package of the clean shortcut that the clean result page recommends. */
    private static final String SHORTCUT_PACKAGE = "com.market.cleanshotcut";
    private static final String PREFS_NAME = "clean_state";
    private static final String KEY_RECOMMEND_DATA = "clean_recommend_data";

    /** Set when the user went to grant the notification permission from the result page. */
    public static boolean pushPermissionPending;
    /** Set when the user went to install the clean shortcut from the result page. */
    public static boolean shortcutPending;
    /** Set once a chat app's junk was cleaned. */
    public static boolean cleaned;
    /** Set while a chat app's detail clean runs. */
    public static boolean cleaning;
    /** Set while installation packages are being cleaned. */
    public static boolean isCleaning;

    private CleanState() {
    }

    /**
     * Stores the recommendations of the clean result page from the server config.
     */
    public static void save(List<ManagementConfigData.ItemConfigData> items) {
        prefs().edit().putString(KEY_RECOMMEND_DATA, items == null ? null : new Gson().toJson(items)).apply();
    }

    /**
     * Same as {@link #save(List)}.
     */
    public static void setRecommendData(List<ManagementConfigData.ItemConfigData> items) {
        save(items);
    }

    /**
     * Reads the stored recommendations as rows of the clean result page. The row priority is the
     * item's type and decides which permission the row checks. Runs off the main thread.
     */
    public static List<NotificationData> loadNotifications() {
        List<NotificationData> result = new ArrayList<NotificationData>();
        String json = prefs().getString(KEY_RECOMMEND_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        List<ManagementConfigData.ItemConfigData> items;
        try {
            items = new Gson().fromJson(json, new TypeToken<List<ManagementConfigData.ItemConfigData>>() {
            }.getType());
        } catch (RuntimeException e) {
            return result;
        }
        if (items == null) {
            return result;
        }
        for (ManagementConfigData.ItemConfigData item : items) {
            if (item == null) {
                continue;
            }
            NotificationData data = new NotificationData();
            data.title = item.title;
            data.content = item.typeVal;
            data.tag = item.packageName;
            data.priority = item.typeId;
            data.action = item.statsField;
            if (!TextUtils.isEmpty(item.icon)) {
                data.imageUri = Uri.parse(item.icon);
            }
            result.add(data);
        }
        return result;
    }

    /**
     * @return whether this app may post notifications
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    /**
     * @return whether the clean shortcut is installed
     */
    public static boolean isShortcutEnabled() {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(SHORTCUT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return whether push messages are shown
     */
    public static boolean isPushEnabled() {
        return SettingUtils.isPushEnabled(AppContext.getContext());
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
