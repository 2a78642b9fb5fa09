/*
 * Shows a web page in a WebLayout with a title bar. onCreate sets the layout from getLayoutId;
 * initViews then wires the views, attaches listeners and loads the intent's url under the intent's
 * title. Page start, finish and error events reach protected hooks that subclasses override, and
 * onWebViewReady lets them configure the WebView before loading. Back presses and title taps go
 * back in web history first and finish only when there is none; resume, pause and destroy are
 * passed on to the WebLayout.
 */
package com.melrevik.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.melrevik.R;
import com.melrevik.library.ui.widget.WebLayout;
import com.melrevik.ui.widget.TitleBarWithClose;
import com.rendador.PageLoadListener;

import java.util.Map;

public class WebViewActivity extends ImmersiveActivity {
    private static final String CLASS_NAME = "com.melrevik.ui.base.activity.WebViewActivity";

    protected WebLayout webLayout;
    protected WebView webView;
    private TitleBarWithClose titleBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webLayout.onResume();
    }

    protected int getLayoutId(){
        return R.layout.activity_webview_white;
    }

    protected void initViews() {
        webLayout = (WebLayout) findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        // Without a WebView the activity finishes before any listener is set or url loaded.
        if(webView==null){
            this.finish();
            return;
        }
        titleBar = (TitleBarWithClose) findViewById(R.id.titlebar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIfNotHandled();
            }
        });
        // Called before the listeners are attached and the url is loaded, so settings made there
        // apply to the first page.
        onWebViewReady();//do nothing for un-overwrite.

        initDownloadListener();

        webLayout.setOnPageLoadListener(new PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                WebViewActivity.this.onPageStart();
            }

            @Override
            public void onPageFinished(String url) {
                WebViewActivity.this.onPageFinish();
            }

            @Override
            public void onPageLoading() {//on page loading
                titleBar.showLoading();
            }

            @Override
            public void onPageError() {
                WebViewActivity.this.onPageError();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideIntent(Intent intent) {
                return false;
            }

            @Override
            public void onUnhandledScheme(String url) {

            }

            @Override
            public void onUrlChanged(String url) {

            }

            @Override
            public Map<String, String> getExtraHeaders(String url) {
                return null;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }
        });

        // The url loads last, after the page listener is set, so events from the first load reach
        // the hooks. An empty or absent url loads nothing, and an empty title keeps the layout's
        // own.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("keytitle");

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void initDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Any download request closes the activity; the download itself is not started
                // here.
                finish();
            }
        });
    }

    protected void onWebViewReady() {
        //override to setting for webView
    }

    protected void onPageStart() {
    }

    protected void onPageFinish() {
    }

    protected void onPageError() {

    }

    @Override public void onBackPressed() {
        // super is not called, so BaseActivity's saved-state back handling doesn't apply here.
        finishIfNotHandled();
    }

    private void finishIfNotHandled() {
        if(webLayout==null||!webLayout.goBack()){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webLayout.onPause();
    }

    @Override protected void onDestroy() {
        webLayout.onDestroy();
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
