package com.melrevik.ui.navigation.view.widget;

/**
 * Receives the ticks and the end of a {@link SkipButtonView} countdown.
 */
public interface CountDownListener {

    /**
     * Called once a second with the whole seconds left.
     */
    void onTick(int remaining);

    void onCountDownFinished();
}
