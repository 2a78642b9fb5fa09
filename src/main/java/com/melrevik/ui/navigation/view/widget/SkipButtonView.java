package com.melrevik.ui.navigation.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * "Skip" button of the splash screens. It can count down the time the splash stays, showing the
 * seconds left, and reports ticks and the end to a {@link CountDownListener}. While it may not be
 * displayed it is transparent and ignores taps.
 */
public class SkipButtonView extends TextView {

    private static final String SKIP_TEXT = "跳过";

    private CountDownListener listener;
    private CountDownTimer timer;

    public SkipButtonView(Context context) {
        this(context, null);
    }

    public SkipButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(SKIP_TEXT);
    }

    public void setCountDownFinishListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setSkipClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Whether the button may be seen and tapped; it keeps its place in the layout either way.
     */
    public void setCanDisplay(boolean canDisplay) {
        setAlpha(canDisplay ? 1f : 0f);
        setClickable(canDisplay);
        setEnabled(canDisplay);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Stops any countdown and removes the button from the layout.
     */
    public void hide() {
        stopTimer();
        setVisibility(GONE);
    }

    /**
     * Stops any countdown and shows the plain skip text again.
     */
    public void reset() {
        stopTimer();
        setText(SKIP_TEXT);
    }

    /**
     * Shows the seconds left next to the skip text.
     */
    public void updateCountDown(int remaining) {
        setText(SKIP_TEXT + " " + remaining);
    }

    /**
     * Counts down millis, ticking once a second; a running countdown is replaced.
     */
    public void startCountDown(long millis) {
        stopTimer();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown without telling the listener.
     */
    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
