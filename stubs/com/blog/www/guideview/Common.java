package com.blog.www.guideview;

import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for the guide-view library's view helper.
 */
public class Common {

    private Common() {
    }

    /**
     * The bounds of {@code view} in its window's coordinates, shifted by {@code offsetX} and
     * {@code offsetY}.
     */
    public static Rect getViewAbsRect(View view, int offsetX, int offsetY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0] + offsetX;
        int top = location[1] + offsetY;
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
