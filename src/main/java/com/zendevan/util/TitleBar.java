package com.zendevan.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The account screens' title bar; it looks and works like the app's own
 * {@link com.melrevik.ui.widget.TitleBar}.
 */
public class TitleBar extends com.melrevik.ui.widget.TitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
