/*
 * Screen that loads a fixed web page into a WebView under a titled bar, opened from the reasons
 * link of the hijack dialog. WebView timers are paused in onPause and resumed in onResume, and the
 * view is torn down through UserAgentInfo in onDestroy. pauseTimers and resumeTimers act on every
 * WebView in the process, not just this one.
 */
package com.melrevik.os.download.view;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.UserAgentInfo;

/**
 * 下载劫持原因
 */
public class HijackReasonsActivity extends ImmersiveActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hijack_reasons);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserAgentInfo.destroyWebView(webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    private void initWebView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.reasons_title);

        webView = (WebView) findViewById(R.id.webview);
        UserAgentInfo.setupWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding, so the page stays blank if
                // its certificate check fails.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("http://appstore.example/topic/fjc.html");
    }
}
