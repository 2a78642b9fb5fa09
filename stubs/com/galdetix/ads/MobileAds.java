package com.galdetix.ads;

import android.content.Context;

import com.we.interfaces.SdkInitListener;

/**
 * Stand-in for the ad SDK's entry point. The ad SDK is not part of this build, so initialisation
 * reports failure through {@link SdkInitListener#onFail()}.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void init(Context context, boolean debug, SdkInitListener listener, boolean testMode) {
        if (listener != null) {
            listener.onFail();
        }
    }
}
