package com.galdetix.ads.ad.splash;

/**
 * Stand-in for the ad SDK's splash listener: every callback does nothing until overridden.
 */
public class MobSplashAdListenerAdapter {

    public void onAdTick(long timeLeft) {
    }

    public void onAdDismissed() {
    }

    public void onAdPresent() {
    }

    public void onAdClicked() {
    }

    public void onAdFail(String msg) {
    }
}
