package com.we.protocal.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;

/**
 * Stand-in for the ad SDK's splash ad settings, made with {@link Builder}.
 */
public class SplashAdOptions {

    private final Activity activity;
    private final ViewGroup adContainer;
    private final View skipContainer;
    private final boolean hotStart;
    private final MobSplashAdListenerAdapter adListener;
    private final long timeoutMillis;

    private SplashAdOptions(Builder builder) {
        this.activity = builder.activity;
        this.adContainer = builder.adContainer;
        this.skipContainer = builder.skipContainer;
        this.hotStart = builder.hotStart;
        this.adListener = builder.adListener;
        this.timeoutMillis = builder.timeoutMillis;
    }

    public MobSplashAdListenerAdapter getAdListener() {
        return adListener;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup adContainer;
        private View skipContainer;
        private boolean hotStart;
        private MobSplashAdListenerAdapter adListener;
        private long timeoutMillis;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder adContainer(ViewGroup container) {
            this.adContainer = container;
            return this;
        }

        public Builder skipContainer(View skipView) {
            this.skipContainer = skipView;
            return this;
        }

        /** Whether the ad is for a return to the app rather than a cold start. */
        public Builder hotStart(boolean hotStart) {
            this.hotStart = hotStart;
            return this;
        }

        public Builder adListener(MobSplashAdListenerAdapter listener) {
            this.adListener = listener;
            return this;
        }

        public Builder timeoutMillis(long millis) {
            this.timeoutMillis = millis;
            return this;
        }

        public SplashAdOptions build() {
            return new SplashAdOptions(this);
        }
    }
}
