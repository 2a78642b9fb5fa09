package com.rendador;

import com.melrevik.os.AppSdkInitializer;

/**
 * Process-wide set-up that runs on the background launch thread.
 */
public class AppInitializer {

    public static void init() {
        AppSdkInitializer.registerIntentInterceptor();
        AppSdkInitializer.setMagicianStatistics();
    }
}
