package com.melrevik.library.ui.widget;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rendador.PageLoadListener;
import com.zendevan.util.WebViewUtil;

import java.util.Map;

/**
 * A web view in a frame. It reports page events to its {@link PageLoadListener}, adds the
 * listener's extra headers to web requests, opens links with other schemes in the app that
 * handles them when the listener allows it, and passes a page's full-screen view (e.g. a video) to its
 * {@link FullScreenListener}.
 */
public class WebLayout extends FrameLayout {

    private WebView webView;
    private PageLoadListener listener;
    private FullScreenListener fullScreenListener;
    /** The POST body of the page that was loaded with {@link WebView#postUrl}, or null. */
    private byte[] postData;
    /** The URL the POST body went to: the first page started after the body was set. */
    private String postUrl;
    private boolean postRetried;

    public WebLayout(Context context) {
        super(context);
        init(context);
    }

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        webView = createWebView(context);
        WebViewUtil.setupWebView(webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LayoutWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebLayout.this.onProgressChanged(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (fullScreenListener != null) {
                    fullScreenListener.showCustomView(view, callback);
                } else {
                    callback.onCustomViewHidden();
                }
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenListener != null) {
                    fullScreenListener.finishIfNotHandled();
                }
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The web view the layout shows; called once, while the layout is being constructed.
     */
    protected WebView createWebView(Context context) {
        return new WebView(context);
    }

    /**
     * The page's load progress changed, from 0 to 100.
     */
    protected void onProgressChanged(int newProgress) {
    }

    /**
     * The web view, or null once the layout is destroyed.
     */
    public WebView getWebView() {
        return webView;
    }

    public void setOnPageLoadListener(PageLoadListener listener) {
        this.listener = listener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * The body the caller is about to post with {@link WebView#postUrl}. If that page then fails
     * to load, it is posted again once before the failure is reported.
     */
    public void setPostData(byte[] postData) {
        this.postData = postData;
        this.postUrl = null;
        this.postRetried = false;
    }

    /**
     * Steps back in the page history.
     *
     * @return false when there is no earlier page
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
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
     * Blanks, detaches and destroys the web view; the layout shows nothing afterwards.
     */
    public void destroy() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        WebViewUtil.destroyWebView(webView);
        webView = null;
    }

    /**
     * Same as {@link #destroy()}.
     */
    public void onDestroy() {
        destroy();
    }

    /**
     * Same as {@link #destroy()}.
     */
    public void release() {
        destroy();
    }

    /**
     * Posts the body again when the failed page is the posted one and has not been retried.
     *
     * @return true when the page is being posted again
     */
    private boolean retryPost(WebView view, String failingUrl) {
        if (postData == null || postRetried || failingUrl == null || !failingUrl.equals(postUrl)) {
            return false;
        }
        postRetried = true;
        view.postUrl(failingUrl, postData);
        return true;
    }

    private class LayoutWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (listener != null) {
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
            if (listener == null || !listener.shouldOverrideIntent(intent)) {
                return true;
            }
            try {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                getContext().startActivity(intent);
                listener.onUrlChanged(url);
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
            if (postData != null && postUrl == null) {
                postUrl = url;
            }
            if (listener != null) {
                listener.onPageStarted(url);
                listener.onPageLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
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
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !retryPost(view, failingUrl) && listener != null) {
                listener.onPageError();
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame() && !retryPost(view, request.getUrl().toString()) && listener != null) {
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
