package com.zendevan.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The account screens' capsule button; it looks and works like the app's own
 * {@link com.melrevik.library.ui.widget.CapsuleButton}.
 */
public class CapsuleButton extends com.melrevik.library.ui.widget.CapsuleButton {

    public CapsuleButton(Context context) {
        super(context);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
