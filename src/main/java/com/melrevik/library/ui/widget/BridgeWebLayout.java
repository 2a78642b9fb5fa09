package com.melrevik.library.ui.widget;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rendador.PageLoadListener;

import java.util.Map;

/**
 * A bridge web view with a thin progress bar on top. It reports the page events to its
 * {@link PageLoadListener}, adds the listener's extra headers to web requests and hands links
 * with other schemes to the host or to the app that handles them.
 */
public class BridgeWebLayout extends FrameLayout {

    private BridgeWebView2 webView;
    private ProgressBar progressBar;
    private boolean progressHidden;
    private PageLoadListener listener;

    public BridgeWebLayout(Context context) {
        super(context);
        init(context);
    }

    public BridgeWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        webView = new BridgeWebView2(context);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LayoutWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                showProgress(newProgress < 100);
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        progressBar.setVisibility(GONE);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnPageLoadListener(PageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the progress bar hidden from now on.
     */
    public void hideProgress() {
        progressHidden = true;
        progressBar.setVisibility(GONE);
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show && !progressHidden ? VISIBLE : GONE);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Stops and releases the web view; the layout shows nothing afterwards.
     */
    public void destroy() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
        webView = null;
    }

    /**
     * Same as {@link #destroy()}.
     */
    public void onDestroy() {
        destroy();
    }

    private class LayoutWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (listener != null) {
                    listener.onUrlChanged(url);
                    Map<String, String> headers = listener.getExtraHeaders(url);
                    if (headers != null && !headers.isEmpty()) {
                        view.loadUrl(url, headers);
                        return true;
                    }
                }
                return false;
            }
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                return true;
            }
            if (listener != null && listener.shouldOverrideIntent(intent)) {
                return true;
            }
            try {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                if (listener != null) {
                    listener.onUnhandledScheme(url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress(true);
            if (listener != null) {
                listener.onPageStarted(url);
                listener.onPageLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showProgress(false);
            if (listener != null) {
                listener.onPageFinished(url);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (listener != null) {
                listener.onPageCommitVisible(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && listener != null) {
                listener.onPageError();
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame() && listener != null) {
                listener.onPageError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (listener != null) {
                listener.onReceivedHttpError(view, request, errorResponse);
            }
        }
    }
}
