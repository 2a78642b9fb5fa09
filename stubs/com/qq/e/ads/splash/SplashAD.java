package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash ad. There is no ad network in this build: showing ends in
 * {@link SplashADListener#onNoAD}, posted to the main thread, and the container stays empty.
 */
public class SplashAD {

    /** Error code reported for every request. */
    public static final int NO_AD = 5004;

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad: ad SDK not available"));
            }
        });
    }
}
