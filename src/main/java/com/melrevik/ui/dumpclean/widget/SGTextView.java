package com.melrevik.ui.dumpclean.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the freed-size readout in the clean headers: the size and its unit, shown in a
 * condensed bold face.
 */
public class SGTextView extends TextView {

    public SGTextView(Context context) {
        super(context);
        init();
    }

    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        setIncludeFontPadding(false);
    }
}
