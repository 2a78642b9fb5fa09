package com.melrevik.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.melrevik.ui.home.StatusBarUtil;

/**
 * Size of the activity's display.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * @return display width in pixels
     */
    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    /**
     * @return display height in pixels, without system bars
     */
    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * @return status bar height in pixels
     */
    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtil.getStatusBarHeight();
    }
}
