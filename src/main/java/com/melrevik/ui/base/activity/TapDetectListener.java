/*
 * Detects quick taps on a view: a down event records the time and Y position, and an up event
 * within 200 ms and under 100 px of vertical movement calls onTap.
 */
package com.melrevik.ui.base.activity;

import android.view.MotionEvent;
import android.view.View;

public class TapDetectListener implements View.OnTouchListener {

    public interface OnTapListener {

        void onTap();
    }

    private long downTime = 0;
    private float downY = 0;
    private OnTapListener tapListener;

    public TapDetectListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downY = event.getY();
                // Every path returns false, so the view and any other handlers still receive the
                // whole gesture.
                return false;
            case MotionEvent.ACTION_UP:
                float diffY = event.getY() - downY;
                long diffTime = System.currentTimeMillis() - downTime;
                // Example: down at y=300 and up 150 ms later at y=350 gives diffY 50, so onTap
                // fires; horizontal movement is not checked.
                if (diffTime < 200 && Math.abs(diffY) < 100) {
                    tapListener.onTap();
                }
                return false;
        }

        return false;
    }
}
