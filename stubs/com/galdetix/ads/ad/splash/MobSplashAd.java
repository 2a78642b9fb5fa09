package com.galdetix.ads.ad.splash;

import android.os.Handler;
import android.os.Looper;

import com.we.protocal.splash.SplashAdOptions;

/**
 * Stand-in for the ad SDK's splash ad. No ad is ever filled: loading ends in
 * {@link MobSplashAdListenerAdapter#onAdFail}, posted to the main thread.
 */
public class MobSplashAd {

    private final SplashAdOptions options;

    public MobSplashAd(SplashAdOptions options) {
        this.options = options;
    }

    public void loadAd() {
        final MobSplashAdListenerAdapter listener = options == null ? null : options.getAdListener();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFail("no ad: ad SDK not available");
            }
        });
    }
}
