package com.melrevik.os;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric: the host has no native library folder for Fresco's SoLoader
 * to scan, so it runs in its test mode; everything else is the app's own start.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
