package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK's native ad loader. There is no ad network in this build: every
 * load ends in {@link NativeAdListener#onNoAD}, posted to the main thread.
 */
public class NativeAD {

    /** Error code reported for every load. */
    public static final int NO_AD = 5004;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADError(NativeADDataRef data, AdError error);

        void onADStatusChanged(NativeADDataRef data);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /** Requests {@code count} ads; none is ever filled. */
    public void loadAD(int count) {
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
