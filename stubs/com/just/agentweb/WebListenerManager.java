package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * Stand-in for the agentweb library's listener setter.
 */
public interface WebListenerManager {

    /** Gives {@code webView} its download listener. */
    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
