package com.melrevik.util;

import android.graphics.Rect;
import android.view.View;

/**
 * Visibility checks for exposure statistics.
 */
public final class ViewUtils3 {

    private ViewUtils3() {
    }

    /**
     * @return whether the view is shown and at least half of its height is on screen
     */
    public static boolean isViewVisible(View view) {
        if (view == null || !view.isShown() || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.height() * 2 >= view.getHeight();
    }

    /** Same as {@link #isViewVisible(View)}. */
    public static boolean isVisibleOnScreen(View view) {
        return isViewVisible(view);
    }
}
