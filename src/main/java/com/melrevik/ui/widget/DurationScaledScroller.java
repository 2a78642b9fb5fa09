/*
 * Scroller that multiplies the duration given to startScroll by an adjustable factor.
 */
package com.melrevik.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaledScroller extends Scroller {
    private double durationScale = 1;

    public DurationScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to int: a 250 ms scroll at scale 2.0 runs 500 ms, and
        // the default scale of 1 leaves it unchanged.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
