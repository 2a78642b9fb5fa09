package com.we.protocal.interstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's interstitial ads. There is no ad SDK in this build, so no
 * interstitial is ever shown: each one asked for through the deeplink ends in the listeners'
 * {@code onAdFail}.
 */
public class InterstitialClient {

    private static final List<IInterstitialAdListener> LISTENERS = new ArrayList<IInterstitialAdListener>();

    private InterstitialClient() {
    }

    public static synchronized void registerListener(IInterstitialAdListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unRegisterListener(IInterstitialAdListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Tells every registered listener that no ad could be shown.
     */
    static void reportNoAd(String error) {
        List<IInterstitialAdListener> listeners;
        synchronized (InterstitialClient.class) {
            listeners = new ArrayList<IInterstitialAdListener>(LISTENERS);
        }
        for (IInterstitialAdListener listener : listeners) {
            listener.onAdFail(error);
        }
    }
}
