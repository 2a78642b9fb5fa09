package com.melrevik.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Animates a collapsible text block between its collapsed and expanded heights.
 */
public class ExpandUtil {

    /**
     * Animates container's height. Collapsed it shows collapsedLines lines of text; expanded it
     * shows all lineCount lines plus extraHeight, the height of what follows the text inside the
     * container.
     *
     * @param expand   true to expand, false to collapse
     * @param duration animation length in milliseconds
     */
    public static void animate(boolean expand, final View container, TextView text, int collapsedLines,
                               int extraHeight, long duration, int lineCount) {
        if (container == null || text == null) {
            return;
        }
        int lineHeight = text.getLineHeight();
        int collapsed = lineHeight * collapsedLines;
        int expanded = lineHeight * lineCount + extraHeight;
        ValueAnimator animator = expand ? ValueAnimator.ofInt(collapsed, expanded)
                : ValueAnimator.ofInt(expanded, collapsed);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                container.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
