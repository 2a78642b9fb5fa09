package com.rendador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;

import java.util.UUID;

/**
 * Facts about the device and this install that requests carry.
 */
public class DeviceInfo2 {

    /**
     * The device IMEI, or "" when it may not be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Same as {@link #getImei()}.
     */
    public static String getDeviceId() {
        return getImei();
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getUuid() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The id of the logged-in user, or "" when nobody is logged in.
     */
    public static String getUid() {
        Context context = AppContext.getContext();
        if (!Account.getExistedInstance().isLocalAccountLogin(context)) {
            return "";
        }
        String uid = Account.getExistedInstance().getUserInfo(2, context);
        return uid == null ? "" : uid;
    }

    public static String getChannel() {
        return AppChannelInfo.getChannel();
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
