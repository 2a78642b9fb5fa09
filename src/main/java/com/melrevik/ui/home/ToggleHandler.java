/*
 * Alternates a listener on the main looper: on for 5 seconds, then off for 3, repeating. start
 * clears pending messages first, so only one cycle runs. start(false) reports off once and stops
 * the cycle.
 */
package com.melrevik.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ToggleHandler extends Handler {

    private ToggleListener listener;

    public ToggleHandler(ToggleListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {

        // With no listener, no next message is sent, so the cycle ends.
        if (listener == null) {
            return;
        }

        if (msg.what == 1) {
            listener.onToggle(true);
            super.sendMessageDelayed(super.obtainMessage(2), 5000);
        } else if (msg.what == 2) {
            listener.onToggle(false);
            super.sendMessageDelayed(super.obtainMessage(1), 3000);
        }
    }

    public void start(boolean toggle) {
        // Clears both pending toggle messages so a restart never runs two interleaved cycles.
        super.removeCallbacksAndMessages(null);
        if (toggle) {
            super.obtainMessage(1).sendToTarget();
        } else {
            listener.onToggle(false);
        }
    }

    public interface ToggleListener {
        void onToggle(boolean toggle);
    }
}
