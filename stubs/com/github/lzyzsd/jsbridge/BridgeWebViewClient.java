package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/**
 * Stand-in for the jsbridge library's web view client: a WebViewClient tied to its
 * {@link BridgeWebView}. The bridge itself runs through a JavaScript interface, so page loads
 * need no special handling.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public BridgeWebView getBridgeWebView() {
        return webView;
    }
}
