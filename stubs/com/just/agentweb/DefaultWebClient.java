package com.just.agentweb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the agentweb library's web view client. It passes every call to the app's own
 * client and adds two things: addresses of other apps (schemes other than http, https, file,
 * about, data and javascript) are handled as the {@link OpenOtherPageWays} say when unknown
 * addresses are intercepted, and a main-frame load error is reported to the AgentWeb so it can
 * show its error view.
 */
public class DefaultWebClient extends WebViewClient {

    /** What to do with an address of another app. */
    public enum OpenOtherPageWays {
        /** Open it in the app that handles it, if there is one. */
        DERECT,
        /** Same as DERECT here: there is no confirmation dialog. */
        ASK,
        /** Drop it. */
        DISALLOW
    }

    private final WebViewClient delegate;
    private final AgentWeb agentWeb;
    private final boolean interceptUnknownUrl;
    private final OpenOtherPageWays openOtherPageWays;

    DefaultWebClient(WebViewClient delegate, AgentWeb agentWeb, boolean interceptUnknownUrl,
                     OpenOtherPageWays openOtherPageWays) {
        this.delegate = delegate != null ? delegate : new WebViewClient();
        this.agentWeb = agentWeb;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.openOtherPageWays = openOtherPageWays != null ? openOtherPageWays : OpenOtherPageWays.ASK;
    }

    private static boolean isWebScheme(String url) {
        String lower = url == null ? "" : url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:");
    }

    /** Handles another app's address; true when it is not to be loaded in the page. */
    private boolean handleOtherApp(WebView view, String url) {
        if (url == null || isWebScheme(url) || !interceptUnknownUrl) {
            return false;
        }
        if (openOtherPageWays != OpenOtherPageWays.DISALLOW) {
            Context context = view.getContext();
            try {
                Intent intent = url.startsWith("intent:")
                        ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app for it: dropped
            } catch (java.net.URISyntaxException e) {
                // malformed intent address: dropped
            }
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleOtherApp(view, url)) {
            return true;
        }
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (handleOtherApp(view, request.getUrl() == null ? null : request.getUrl().toString())) {
            return true;
        }
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (agentWeb != null) {
            agentWeb.onMainFramePageStarted();
        }
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (agentWeb != null) {
            agentWeb.onMainFrameError();
        }
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (agentWeb != null && request.isForMainFrame()) {
            agentWeb.onMainFrameError();
        }
        delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate.shouldInterceptRequest(view, request);
    }
}
