package com.melrevik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.melrevik.os.AppContext;

/**
 * Auto-install through this app's accessibility service: whether the user enabled it, the
 * system page to enable it, and the one-time prompt offering it before a batch download.
 */
public final class AccessibilityUtils {
    private static final String PREFS_NAME = "accessibility_prefs";
    /** Set once the user answered the auto-install prompt. */
    private static final String KEY_PROMPT_ANSWERED = "auto_install_prompt_answered";

    private static volatile String installingAppName;

    private AccessibilityUtils() {
    }

    /**
     * Told how the user answered the auto-install prompt. Implement the pair of names the page
     * uses; the other pair hands on to it.
     */
    public interface Callback2 {
        default void onInstallCancelled() {
            onAutoInstallCanceled();
        }

        default void onInstallOpened() {
            onAutoInstallOpened();
        }

        default void onAutoInstallCanceled() {
        }

        default void onAutoInstallOpened() {
        }
    }

    /**
     * @return whether the device offers accessibility services
     */
    public static boolean isServiceSupported() {
        return true;
    }

    /** Same as {@link #isServiceSupported()}. */
    public static boolean isAccessibilitySupported() {
        return isServiceSupported();
    }

    /**
     * @return whether the user enabled one of this app's accessibility services
     */
    public static boolean isServiceEnabled() {
        Context context = AppContext.getContext();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #isServiceEnabled()}. */
    public static boolean isAccessibilityEnabled() {
        return isServiceEnabled();
    }

    /** Same as {@link #isServiceEnabled()}. */
    public static boolean isAutoInstallEnabled() {
        return isServiceEnabled();
    }

    /**
     * @return whether a page should show its tip offering auto-install: the service is
     * supported but off
     * @param pageKey the page asking
     */
    public static boolean shouldShowTip(String pageKey) {
        return isServiceSupported() && !isServiceEnabled();
    }

    /** Same as {@link #shouldShowTip(String)}. */
    public static boolean isEnabledFor(String pageKey) {
        return shouldShowTip(pageKey);
    }

    /**
     * @return whether a batch download should first offer auto-install: the service is supported
     * but off
     */
    public static boolean needsPrompt() {
        return isServiceSupported() && !isServiceEnabled();
    }

    /** Same as {@link #needsPrompt()}. */
    public static boolean needsAutoInstallGuide() {
        return needsPrompt();
    }

    /**
     * @return whether the prompt can be skipped because the user already answered it; the answer
     * holds for every entry
     * @param entryKey the entry asking
     */
    public static boolean isPromptSkipped(String entryKey) {
        return prefs().getBoolean(KEY_PROMPT_ANSWERED, false);
    }

    /** Same as {@link #isPromptSkipped(String)}. */
    public static boolean isAuthorizedFor(String entryKey) {
        return isPromptSkipped(entryKey);
    }

    /**
     * Asks whether to turn on auto-install. Opening goes to the accessibility settings; either
     * answer is remembered and then told to the callback.
     */
    public static void showPromptDialog(final Activity activity, final Callback2 callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("开启自动安装，下载完成后自动安装应用")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markPromptAnswered();
                        openSettings(activity);
                        if (callback != null) {
                            callback.onInstallOpened();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markPromptAnswered();
                        if (callback != null) {
                            callback.onInstallCancelled();
                        }
                    }
                })
                .show();
    }

    /** Same as {@link #showPromptDialog(Activity, Callback2)}. */
    public static void requestAuthorization(Activity activity, Callback2 callback) {
        showPromptDialog(activity, callback);
    }

    /**
     * Opens the system accessibility settings.
     */
    public static void openSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // No accessibility settings page on this device.
        }
    }

    /** Same as {@link #openSettings(Activity)}. */
    public static void openAccessibilitySettings(Activity activity) {
        openSettings(activity);
    }

    /** Same as {@link #openSettings(Activity)}. */
    public static void openAutoInstallSettings(Activity activity) {
        openSettings(activity);
    }

    /**
     * Names the app whose installer is about to open, for the accessibility service to confirm.
     */
    public static void setInstallingAppName(String appName) {
        installingAppName = appName;
    }

    private static void markPromptAnswered() {
        prefs().edit().putBoolean(KEY_PROMPT_ANSWERED, true).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
