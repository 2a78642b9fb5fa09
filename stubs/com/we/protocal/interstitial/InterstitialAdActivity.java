package com.we.protocal.interstitial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad SDK's interstitial screen, which the app opens through the
 * {@code mobads://} deeplink. There is no ad SDK in this build, so it has no ad to show: it tells
 * the registered listeners so and closes.
 */
public class InterstitialAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialClient.reportNoAd("no ad");
        finish();
    }
}
