package com.melrevik.util;

import android.app.Activity;

/**
 * Checks whether an activity can still be used for UI work. Every method answers the same
 * question: true when the activity is null, finishing or destroyed.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * @return true when the activity is null, finishing or destroyed
     */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Same as {@link #isUnavailable(Activity)}. */
    public static boolean isActivityUnavailable(Activity activity) {
        return isUnavailable(activity);
    }

    /** Same as {@link #isUnavailable(Activity)}. */
    public static boolean isInvalid(Activity activity) {
        return isUnavailable(activity);
    }

    /** Same as {@link #isUnavailable(Activity)}. */
    public static boolean isFinishing(Activity activity) {
        return isUnavailable(activity);
    }

    /** Same as {@link #isUnavailable(Activity)}. */
    public static boolean isActivityFinishing(Activity activity) {
        return isUnavailable(activity);
    }

    /** Same as {@link #isUnavailable(Activity)}. */
    public static boolean isActivityFinished(Activity activity) {
        return isUnavailable(activity);
    }

    /** Same as {@link #isUnavailable(Activity)}. */
    public static boolean isActivityDestroyed(Activity activity) {
        return isUnavailable(activity);
    }
}
