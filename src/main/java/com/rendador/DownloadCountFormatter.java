package com.rendador;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.NetworkUtil;

import java.util.Locale;

/**
 * Display texts of counts and sizes, plus the client facts sent with requests.
 */
public final class DownloadCountFormatter {

    private DownloadCountFormatter() {
    }

    /**
     * @return the download count for a list row, e.g. "3.5万次下载"; "" when the count is not a
     * number. The wording is the same for every app type.
     */
    public static String format(String totalDowns, int typeId) {
        if (TextUtils.isEmpty(totalDowns)) {
            return "";
        }
        long count;
        try {
            count = Long.parseLong(totalDowns.trim());
        } catch (NumberFormatException e) {
            return totalDowns;
        }
        return formatCount(count) + "次下载";
    }

    private static String formatCount(long count) {
        if (count >= 100000000L) {
            return String.format(Locale.US, "%.1f亿", count / 100000000.0);
        }
        if (count >= 10000L) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.valueOf(Math.max(count, 0L));
    }

    /**
     * @return the size in bytes as text, e.g. "12.34MB"
     */
    public static String format(long size) {
        return NetworkUtil.formatSize(size);
    }

    /** Same as {@link #format(long)}. */
    public static String format(int size) {
        return format((long) size);
    }

    /**
     * @return the name this app is known by to the news and ad providers: its package name
     */
    public static String format() {
        return AppContext.getContext().getPackageName();
    }

    public static String getChannel() {
        return ChannelUtil.getChannel();
    }

    /**
     * @return version code of this app
     */
    public static int getVersionCode(Context context) {
        return DeviceInfo2.getVersionCode(context);
    }

    /**
     * @return version code of the installed package, or 0 when it is not installed
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return device model and system version, e.g. "Xiaomi MI 6 Android 9"
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * @return client facts sent with feedback: app version, channel, device and network
     */
    public static String getClientInfo(Context context) {
        return "version:" + ChannelUtil.getVersionName(context)
                + ";channel:" + ChannelUtil.getChannel()
                + ";device:" + getDeviceInfo(context)
                + ";network:" + NetworkUtil.getNetworkType();
    }

    /**
     * @return class name of the activity on top of the current task, or ""
     */
    public static String getTopActivityName(Context context) {
        return ActivityNameUtils.getTopActivityName(context);
    }

    public static int dpToPx(Activity activity, float dp) {
        return DensityUtil.dpToPx(activity, dp);
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
