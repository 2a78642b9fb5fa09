package com.melrevik.ui.topic.manager;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Script bridge of an ordinary web page that is also told the user's available balance; the page
 * reads it through "balance".getAvailableAmount().
 */
public class BalanceReceiver extends DefaultJsManager {
    private volatile float availableAmount;

    @SuppressLint("JavascriptInterface")
    public BalanceReceiver(FragmentActivity activity, WebView webView, int sourceFrom) {
        super(activity, webView, sourceFrom);
        if (webView != null) {
            webView.addJavascriptInterface(new BalanceInterface(), "balance");
        }
    }

    public void setAvailableAmount(float availableAmount) {
        this.availableAmount = availableAmount;
    }

    class BalanceInterface {
        @JavascriptInterface
        public float getAvailableAmount() {
            return availableAmount;
        }
    }
}
