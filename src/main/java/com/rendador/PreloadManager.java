package com.rendador;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Warms up the web view engine once, so the first web page the user opens shows faster.
 */
public class PreloadManager {

    private static boolean preloaded;

    /**
     * Creates and drops one web view on the main thread, using the configured factory. Does
     * nothing before the web configuration is set or after the first call.
     */
    public static void preload() {
        final WebViewConfig config = AppContextProvider.getConfig();
        if (preloaded || config == null || config.getWebViewFactory() == null || AppContextProvider.getContext() == null) {
            return;
        }
        preloaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = config.getWebViewFactory().createWebView(AppContextProvider.getContext());
                    if (webView != null) {
                        webView.destroy();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
