package com.melrevik.util;

import android.content.Context;

import com.rendador.TimeProvider;

/**
 * Whether the app may read the usage statistics of other apps, which the phone score counts as
 * an optimization.
 */
public class PackageUtils2 {

    public static boolean isEnabled(Context context) {
        return TimeProvider.isUsageAccessGranted();
    }
}
