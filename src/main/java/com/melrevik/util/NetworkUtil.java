package com.melrevik.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.ShortcutHelper;
import com.melrevik.ui.lm.bean.AppInfo;
import com.rendador.DeviceInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Device, network, package and shortcut helpers shared across the app.
 */
public final class NetworkUtil {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String PREFS_NAME = "network_util";
    private static final String KEY_POINT_WALL_TASK = "point_wall_task_id";

    private NetworkUtil() {
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * @return whether a network connection is up
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Same as {@link #isNetworkAvailable(Context)}. */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Shows the network error toast when there is no connection.
     */
    public static void checkNetwork(Context context) {
        if (!isNetworkAvailable(context)) {
            ToastUtil.show(R.string.neterror);
        }
    }

    /**
     * @return whether the connection is a mobile data one
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork(AppContext.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return whether the connection is metered
     */
    public static boolean isNetworkLimited() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.isActiveNetworkMetered();
    }

    /**
     * @return "wifi", "2g", "3g", "4g", "mobile" for another mobile type, or "" without a
     * connection
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(AppContext.getContext());
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    // ---------------------------------------------------------------- device

    /**
     * @return whether the system runs at least the given API level
     */
    public static boolean isSdkVersion(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /** Same as {@link #isSdkVersion(int)}. */
    public static boolean isEnabled(int apiLevel) {
        return isSdkVersion(apiLevel);
    }

    /**
     * @return whether the device runs Xiaomi's MIUI
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * @return whether toast-type windows can be added without the overlay permission (before
     * Android 7.1 and outside MIUI)
     */
    public static boolean isToastWindowAllowed() {
        return Build.VERSION.SDK_INT < 25 && !isMiui();
    }

    /** Same as {@link #isToastWindowAllowed()}. */
    public static boolean isSpecialRom() {
        return isToastWindowAllowed();
    }

    /**
     * @return whether the launcher shows badges from notifications (Android 8 and MIUI)
     */
    public static boolean usesNotificationBadge() {
        return Build.VERSION.SDK_INT >= 26 || isMiui();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getChannel() {
        return DeviceInfo2.getChannel();
    }

    /**
     * @return version, channel and device, shown by the hidden tap in the settings
     */
    public static String getDebugText() {
        return "8.1(134) " + getChannel() + " " + getDeviceName() + " API " + Build.VERSION.SDK_INT;
    }

    // ---------------------------------------------------------------- text and files

    /**
     * @return the size with its unit, e.g. "1.25MB"
     */
    public static String formatSize(long size) {
        return formatSize(size, "%.2f");
    }

    /**
     * @param numberFormat format of the number, e.g. "%.1f"
     * @return the size with its unit
     */
    public static String formatSize(long size, String numberFormat) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = Math.max(size, 0L);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, numberFormat, value) + units[unit];
    }

    /**
     * @return the version without a leading "v" or "V", e.g. "v8.1" gives "8.1"
     */
    public static String formatVersion(String version) {
        if (version == null) {
            return "";
        }
        String trimmed = version.trim();
        if (trimmed.startsWith("v") || trimmed.startsWith("V")) {
            trimmed = trimmed.substring(1);
        }
        return trimmed;
    }

    /**
     * @return the MD5 of the text's UTF-8 bytes
     */
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the bytes in Base64, ending with a line break, or "" for null
     */
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * The clean database's paths are encrypted with a key held in native code; this build
     * decrypts nothing.
     *
     * @return always ""
     */
    public static String decrypt(String encrypted, String key) {
        return "";
    }

    /**
     * @return the file's MD5 in lower-case hex, or "" when it cannot be read
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Nothing more to read.
                }
            }
        }
    }

    /** Same as {@link #getFileMd5(File)} for a path. */
    public static String getFileHash(String path) {
        return TextUtils.isEmpty(path) ? "" : getFileMd5(new File(path));
    }

    /**
     * @return name, package and version read from an APK file, or null when it cannot be parsed
     */
    public static AppInfo getApkInfo(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        String name = String.valueOf(pm.getApplicationLabel(appInfo));
        return new AppInfo(name, info.packageName, info.versionName, info.versionCode);
    }

    // ---------------------------------------------------------------- packages

    /**
     * @return whether the package is installed
     */
    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Same as {@link #isAppInstalled(String)}. */
    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * Starts the installed app's launcher activity.
     *
     * @return whether it was started
     */
    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Same as {@link #openApp(Context, String)}. */
    public static boolean launchApp(Context context, String packageName) {
        return openApp(context, packageName);
    }

    /** Same as {@link #openApp(Context, String)}. */
    public static boolean openPackage(Context context, String packageName) {
        return openApp(context, packageName);
    }

    /** Same as {@link #openApp(Context, String)}; the action of an entry is its package name. */
    public static boolean handleAction(Context context, String packageName) {
        return openApp(context, packageName);
    }

    /**
     * Opens the system's app info page of the package, where its data can be cleared.
     */
    public static void openAppPage(Activity activity, String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app info page on this device.
        }
    }

    /**
     * Opens the deep link in the app that handles it.
     */
    public static void openDeepLink(Context context, String link) {
        DeepLinkUtil.open(context, link);
    }

    /**
     * Opens the address in the app or browser that handles it.
     */
    public static void openUrl(String url) {
        DeepLinkUtil.open(AppContext.getContext(), url);
    }

    /**
     * Remembers the point wall task the user started, until its reward is reported.
     */
    public static void reportTaskId(Context context, String taskId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_POINT_WALL_TASK, taskId).apply();
    }

    // ---------------------------------------------------------------- shortcuts

    /**
     * Adds the "my games" shortcut to the launcher.
     */
    public static void createGameShortcut(Context context, List<InstalledApp> apps) {
        ShortcutHelper.createGameShortcut(context, apps);
    }

    private static void installLegacyShortcut(Context context, String name, Intent target, Object icon) {
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra("duplicate", false);
        if (icon instanceof Bitmap) {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, (Bitmap) icon);
        } else if (icon instanceof Integer) {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, (Integer) icon));
        }
        context.sendBroadcast(install);
    }

    /**
     * Adds the clean shortcut through the launcher broadcast used before Android 8.
     */
    public static void createLegacyShortcut(Context context) {
        installLegacyShortcut(context, context.getString(R.string.short_cuts_name_old),
                new Intent("com.melrevik.clean"), R.drawable.desk_clear_launcher);
        if (isMiui()) {
            ToastUtil.showToastRes(R.string.ball_miui_add);
        }
    }

    /**
     * Adds the hotspot shortcut through the launcher broadcast used before Android 8.
     *
     * @param byMiui whether to tell MIUI users where the shortcut went
     */
    public static void createLegacyHotspotShortcut(boolean byMiui) {
        Context context = AppContext.getContext();
        Intent target = new Intent("com.melrevik.hotspot");
        target.putExtra("notification", 18);
        target.putExtra("navigation_key", 6);
        installLegacyShortcut(context, context.getString(R.string.desktop_hotspot_title), target,
                R.drawable.desktop_hotspot);
        if (isMiui() && byMiui) {
            ToastUtil.showToast(context.getString(R.string.desktop_hotspot_miui_add));
        }
    }

    /**
     * Adds the "my games" shortcut, with up to four game icons, through the launcher broadcast
     * used before Android 8.
     */
    public static void createLegacyGameShortcut(Context context, List<InstalledApp> apps) {
        if (context == null || apps == null || apps.isEmpty()) {
            return;
        }
        Bitmap[] icons = new Bitmap[Math.min(apps.size(), 4)];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = AppIconUtils.getAppIcon(context, apps.get(i).packageName);
        }
        installLegacyShortcut(context, context.getString(R.string.short_cut_mygame),
                new Intent("com.melrevik.mygame"), DrawableUtil.combineBitmaps(context, icons));
    }
}
