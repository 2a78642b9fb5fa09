package cn.jpush.android.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the JPush SDK's web view setup used by PopWinActivity.
 */
public class TaskUtils {

    private TaskUtils() {
    }

    /** Turns on JavaScript and keeps file access off. */
    public static void setUpSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
    }

    /** Leaves the web view as it is. */
    public static void setUpWebView(WebView webView) {
    }
}
