/*
 * A jsbridge WebViewClient that tells a PageFinishedListener each time a page finishes loading and
 * cancels loads that hit SSL errors.
 */
package com.rendador;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class GameWebViewClient extends BridgeWebViewClient{


    private PageFinishedListener listener;

    public interface PageFinishedListener{
        void onReady();
    }


    public GameWebViewClient(BridgeWebView webView,PageFinishedListener listener) {
        super(webView);
        this.listener= listener;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // super runs first so the bridge finishes its own page-finished work before the listener
        // reacts.
        super.onPageFinished(webView, s);
        // onReady fires for every finished page, not only the first one. A null listener is
        // allowed.
        if(listener!=null){
            listener.onReady();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (sslErrorHandler != null) {
            // cancel stops the load instead of continuing past the certificate error, and super is
            // not called.
            sslErrorHandler.cancel();
        }
    }
}
