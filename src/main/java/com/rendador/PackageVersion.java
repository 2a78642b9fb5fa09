package com.rendador;

import android.content.pm.PackageInfo;

/**
 * Reads version numbers of packages.
 */
public class PackageVersion {

    @SuppressWarnings("deprecation")
    public static int getVersionCode(PackageInfo packageInfo) {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }
}
