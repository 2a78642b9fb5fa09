package com.melrevik.util;

import android.content.Context;
import android.os.Build;

/**
 * Device facts the security checks need.
 */
public class SecurityAppInfo {

    /**
     * The key of the encrypted clean database. It is provided by the native security library,
     * which this build does not contain, so there is none.
     *
     * @return null
     */
    public static byte[] getSolidKey(Context context) {
        return null;
    }

    /**
     * True when the build properties name an emulator.
     */
    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(product)
                || product.startsWith("sdk");
    }
}
