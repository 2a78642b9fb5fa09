package com.just.agentweb;

import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the agentweb library's web settings: {@link #toSetting(WebView)} turns on what a
 * normal page needs (JavaScript, DOM storage, database, fitting the page to the screen) with
 * file access off, then reads {@link #getWebSettings()}, where subclasses may adjust them; they may
 * also replace the download listener.
 */
public abstract class AbsAgentWebSettings implements WebListenerManager {

    private WebSettings webSettings;

    /** Applies the settings to {@code webView}. */
    public AbsAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.webSettings = settings;
        // subclasses adjust the settings as they hand them out
        getWebSettings();
        return this;
    }

    /** Settings of the web view given to {@link #toSetting(WebView)}, or null before that. */
    public WebSettings getWebSettings() {
        return webSettings;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }

    /** Called once the AgentWeb using these settings exists. */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    void bind(AgentWeb agentWeb) {
        bindAgentWebSupport(agentWeb);
    }
}
