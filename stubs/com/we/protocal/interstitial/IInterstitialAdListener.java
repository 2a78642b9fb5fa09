package com.we.protocal.interstitial;

/**
 * Stand-in for the ad SDK's interstitial ad listener.
 */
public interface IInterstitialAdListener {
    void onAdFail(String error);

    void onAdPresent();

    void onAdClicked();

    void onAdClose();
}
