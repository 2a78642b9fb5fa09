package cn.jpush.android.util;

import android.text.TextUtils;

/**
 * Stand-in for the JPush SDK's string helper used by PushActivity.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /** Whether {@code url} is a non-empty http(s) or file address a web view can load. */
    public static boolean isLoadableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://");
    }
}
