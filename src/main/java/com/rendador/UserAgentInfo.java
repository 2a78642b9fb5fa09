package com.rendador;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrevik.os.AppContext;
import com.zendevan.util.WebViewUtil;

/**
 * The app's web views: their common setup and teardown (from {@link WebViewUtil}) and the user
 * agent sent with requests.
 */
public class UserAgentInfo extends WebViewUtil {
    private static volatile String userAgent;

    /**
     * @return the system web view's user agent, or the HTTP agent when it cannot be read
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            String agent = null;
            try {
                agent = WebSettings.getDefaultUserAgent(AppContext.getContext());
            } catch (RuntimeException e) {
                // No web view available on this device.
            }
            if (TextUtils.isEmpty(agent)) {
                agent = System.getProperty("http.agent", "");
            }
            userAgent = agent;
        }
        return userAgent;
    }

    /** Same as {@link WebViewUtil#setupWebView(WebView)}. */
    public static void configure(WebView webView) {
        setupWebView(webView);
    }

    /** Same as {@link WebViewUtil#destroyWebView(WebView)}. */
    public static void destroy(WebView webView) {
        destroyWebView(webView);
    }

    /** Same as {@link WebViewUtil#destroyWebView(WebView)}. */
    public static void releaseWebView(WebView webView) {
        destroyWebView(webView);
    }
}
