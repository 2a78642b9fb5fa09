package com.rendador;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels. The variants without a context use the system display metrics.
 * Results are rounded to the nearest pixel, with at least 1 px for a positive size.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    private static int toPixels(Resources resources, int unit, float value) {
        float px = TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
        int rounded = Math.round(px);
        if (rounded == 0 && value > 0) {
            return 1;
        }
        return rounded;
    }

    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dpToPx(Context context, float dp) {
        return toPixels(resources(context), TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static int dpToPxDefault(float dp) {
        return dpToPx(null, dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static int toPx(float dp) {
        return dpToPx(null, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static int dp(float dp) {
        return dpToPx(null, dp);
    }

    public static int spToPx(Context context, float sp) {
        return toPixels(resources(context), TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
