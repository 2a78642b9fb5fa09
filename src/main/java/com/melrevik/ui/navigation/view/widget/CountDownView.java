package com.melrevik.ui.navigation.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Skip button whose countdown can be cancelled while it keeps the time it shows.
 */
public class CountDownView extends SkipButtonView {

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the countdown; the listener is not told and the text stays as it is.
     */
    public void cancel() {
        stopTimer();
    }
}
