/*
 * Wraps LoadingDialog show and dismiss so that failures are printed instead of thrown, and keeps
 * one shared timestamp for debouncing calls.
 */
package com.zendevan;

import android.app.Activity;

public class ProgressHelper {
    private static long lastCallTime;

    public static void show(Activity activity, String message) {
        if (activity == null) return;
        try {
            LoadingDialog.show(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        try {
            if (LoadingDialog.isShowing()) {
                LoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if the new call is less than {@code interval} milliseconds after the last one.
     */
    public static boolean isRecentCall(long interval) {
        long now = System.currentTimeMillis();
        // With interval 500 and the last recorded call at 1000: now 1300 returns true and keeps
        // 1000; now 1600 returns false and records 1600. A zero gap also resets.
        if (0 < now - lastCallTime && now - lastCallTime < interval) return true;
        lastCallTime = now;
        return false;
    }
}
