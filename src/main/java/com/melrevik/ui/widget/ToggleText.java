package com.melrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that switches between collapsed and expanded; the screen showing it decides what each
 * state looks like.
 */
public class ToggleText extends TextView {
    private boolean expanded;

    public ToggleText(Context context) {
        super(context);
    }

    public ToggleText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Switches between collapsed and expanded.
     */
    public void toggle() {
        expanded = !expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
