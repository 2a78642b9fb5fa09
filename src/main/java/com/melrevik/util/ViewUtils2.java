package com.melrevik.util;

import android.app.Activity;
import android.view.View;

/**
 * Tags a download button with the activity that shows it, so the download manager opens its
 * dialogs and pages from that activity.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    /**
     * Stores the activity under the key (R.id.hold_activty).
     */
    public static void setHoldActivity(View view, int key, Activity activity) {
        if (view != null) {
            view.setTag(key, activity);
        }
    }

    /** Same as {@link #setHoldActivity(View, int, Activity)}. */
    public static void bindHoldActivity(View view, int key, Activity activity) {
        setHoldActivity(view, key, activity);
    }

    /** Same as {@link #setHoldActivity(View, int, Activity)}. */
    public static void bindActivity(View view, int key, Activity activity) {
        setHoldActivity(view, key, activity);
    }

    /** Same as {@link #setHoldActivity(View, int, Activity)}. */
    public static void setActivityTag(View view, int key, Activity activity) {
        setHoldActivity(view, key, activity);
    }

    /** Same as {@link #setHoldActivity(View, int, Activity)}. */
    public static void setTag(View view, int key, Activity activity) {
        setHoldActivity(view, key, activity);
    }

    /** Same as {@link #setHoldActivity(View, int, Activity)}. */
    public static void setWeakTag(View view, int key, Activity activity) {
        setHoldActivity(view, key, activity);
    }

    /**
     * @return the object stored under the key, or null
     */
    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }
}
