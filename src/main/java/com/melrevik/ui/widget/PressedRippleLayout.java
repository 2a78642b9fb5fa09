package com.melrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A title bar button area that dims while pressed.
 */
public class PressedRippleLayout extends FrameLayout {
    private static final float PRESSED_ALPHA = 0.5f;

    public PressedRippleLayout(Context context) {
        super(context);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
