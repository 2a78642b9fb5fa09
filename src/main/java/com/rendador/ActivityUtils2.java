package com.rendador;

import android.app.Activity;
import android.content.Context;

import com.melrevik.util.ActivityUtils;

/**
 * Tells whether a context can still start an image load: Glide refuses activities that are
 * finishing or destroyed.
 */
public final class ActivityUtils2 {

    private ActivityUtils2() {
    }

    /**
     * @return false for a null context or an activity that is finishing or destroyed; true
     * otherwise
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !ActivityUtils.isUnavailable((Activity) context);
        }
        return true;
    }

    /** Same as {@link #isContextValid(Context)}. */
    public static boolean isAlive(Context context) {
        return isContextValid(context);
    }
}
