package com.rendador;

import android.content.Context;
import android.webkit.WebView;

/**
 * Creates the web views the preloaded pages run in.
 */
public interface WebViewFactory {

    WebView createWebView(Context context);
}
