package cn.jpush.android.webview.bridge;

/**
 * Stand-in for the JPush SDK's JavaScript bridge: keeps the page helper of the current page.
 */
public class JsBridge {

    private static WebViewHelper webViewHelper;

    private JsBridge() {
    }

    public static void setWebViewHelper(WebViewHelper helper) {
        webViewHelper = helper;
    }

    public static WebViewHelper getWebViewHelper() {
        return webViewHelper;
    }
}
