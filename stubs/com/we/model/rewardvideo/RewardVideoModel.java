package com.we.model.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's reward video. No ad is ever filled: opening a video tells every
 * registered listener {@link IRewardVideoListener#onAdFail()}, posted to the main thread.
 */
public class RewardVideoModel {

    private static final List<IRewardVideoListener> LISTENERS = new ArrayList<IRewardVideoListener>();

    private RewardVideoModel() {
    }

    public static synchronized void registerRewardVideoListener(IRewardVideoListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregisterRewardVideoListener(IRewardVideoListener listener) {
        LISTENERS.remove(listener);
    }

    public static void openRewardVideo(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<IRewardVideoListener> listeners;
                synchronized (RewardVideoModel.class) {
                    listeners = new ArrayList<IRewardVideoListener>(LISTENERS);
                }
                for (IRewardVideoListener listener : listeners) {
                    listener.onAdFail();
                }
            }
        });
    }
}
