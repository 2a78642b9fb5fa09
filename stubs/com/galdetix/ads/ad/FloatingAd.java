package com.galdetix.ads.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.we.interfaces.AdViewListener;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's floating ad. No ad is ever filled: the container stays empty and the
 * listener gets {@link AdViewListener#onAdFailed}, posted to the main thread.
 */
public class FloatingAd {

    public FloatingAd(Activity activity, ViewGroup container, final AdViewListener listener, String slotId,
                      int width, int height, long refreshMillis) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(new JSONObject());
            }
        });
    }
}
