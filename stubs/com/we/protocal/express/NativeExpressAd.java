package com.we.protocal.express;

import android.os.Handler;
import android.os.Looper;

import com.we.interfaces.NativeExpressListener;

/**
 * Stand-in for the ad SDK's native express ad. No ad is ever filled: loading ends in
 * {@link NativeExpressListener#onAdFailed}, posted to the main thread.
 */
public class NativeExpressAd {

    public void loadNativeExpressAd(NativeExpressAdConfig config, final NativeExpressListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad: ad SDK not available");
            }
        });
    }
}
