package cn.jpush.android.a;

import android.text.TextUtils;

/**
 * Stand-in for the JPush SDK's string helper used by PushActivity.
 */
public class f {

    private f() {
    }

    /** Whether {@code url} is a non-empty http(s) or file address a web view can load. */
    public static boolean a(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://");
    }
}
