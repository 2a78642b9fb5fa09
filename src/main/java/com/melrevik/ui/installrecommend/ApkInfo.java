package com.melrevik.ui.installrecommend;

/**
 * Package name and version code read from an apk waiting to be installed.
 */
public class ApkInfo {
    public final String packageName;
    public final int versionCode;

    public ApkInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
