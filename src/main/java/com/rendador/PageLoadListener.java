package com.rendador;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * Page events a web layout reports to its host screen while it loads pages.
 */
public interface PageLoadListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    /**
     * A load is in progress and the host may show its loading state.
     */
    void onPageLoading();

    /**
     * The main page failed to load.
     */
    void onPageError();

    void onPageCommitVisible(WebView view, String url);

    /**
     * Offers an intent built from a non-web URL to the host.
     *
     * @return true if the intent may be started: it opens an app the host allows
     */
    boolean shouldOverrideIntent(Intent intent);

    /**
     * Extra request headers for url, or null for none.
     */
    Map<String, String> getExtraHeaders(String url);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * A link of another scheme, url, opened the app the host allowed.
     */
    void onUrlChanged(String url);

    /**
     * url has a scheme that no installed app handles.
     */
    void onUnhandledScheme(String url);
}
