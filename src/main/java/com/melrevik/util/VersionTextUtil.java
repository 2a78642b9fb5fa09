package com.melrevik.util;

import android.text.TextUtils;

/**
 * Text of app versions shown in lists.
 */
public final class VersionTextUtil {

    private VersionTextUtil() {
    }

    /**
     * The version code in brackets, e.g. "(120)", to tell apart two versions with the same name;
     * "" when there is no code.
     */
    public static String formatVersionSuffix(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return "";
        }
        return "(" + versionCode + ")";
    }
}
