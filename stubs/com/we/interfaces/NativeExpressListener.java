package com.we.interfaces;

import android.view.View;

/**
 * Stand-in for the ad SDK's listener of a native express ad.
 */
public interface NativeExpressListener {
    void onAdShow(View adView);

    void onAdClick();

    void onAdFailed(String errMsg);

    void onAdClose();
}
