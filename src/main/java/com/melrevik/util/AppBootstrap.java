package com.melrevik.util;

import android.app.Application;

import com.melrevik.os.AppSdkInitializer;
import com.melrevik.ui.home.HomeConfigManager;
import com.rendador.SdkInitializer;

/**
 * Starts the work that waits until the user has reached the home screen: the third-party SDKs,
 * the game zone SDK and the sync of the server configuration.
 */
public class AppBootstrap {

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        AppSdkInitializer.initSdks();
        SdkInitializer.initSdk(application);
        HomeConfigManager.syncConfig();
    }
}
