package com.we.protocal.interstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's interstitial ads. There is no ad SDK in this build, so no
 * interstitial is ever shown and the registered listeners are never called.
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
}
