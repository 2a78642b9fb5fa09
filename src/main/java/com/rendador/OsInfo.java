package com.rendador;

import android.os.Build;
import android.provider.Settings;

import com.melrevik.os.AppContext;

/**
 * The device's system: Android version, ROM, and which kinds of pop-up it allows.
 */
public class OsInfo {

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The maker's system build, such as the ROM's brand.
     */
    public static String getRomName() {
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * Whether this app may show windows over other apps.
     */
    public static boolean supportsFloatWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContext.getContext());
    }

    /**
     * Whether notifications can pop up at the top of the screen (heads-up, Android 5.0 and
     * later).
     */
    public static boolean isTopStyleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
