package com.melrevik.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that hands clicks to a {@link Callback2}, dropping a click that comes within
 * {@link #MIN_INTERVAL_MS} of the last one it passed on, so a double tap acts once.
 */
public class ClickDispatcher implements View.OnClickListener {
    /** Shortest time between two clicks that are both passed on. */
    public static final long MIN_INTERVAL_MS = 500L;

    private final Callback2 callback;
    private long lastClickTime;

    public ClickDispatcher(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        if (callback != null) {
            callback.onClick(view);
        }
    }

    /**
     * Receives the clicks the dispatcher passes on.
     */
    public interface Callback2 {
        void onClick(View view);
    }
}
