/*
 * Picks the BaseJsManager implementation for a WebView by a numeric type from 0 to 7 and binds it
 * to the given activity and WebView. Every other type returns null, so callers must check the
 * result.
 */
package com.melrevik.ui.topic.manager;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.melrevik.ui.account.UserCenterJsBridge;

public class WebViewClientFactory {
    public static BaseJsManager create(FragmentActivity activity, WebView webView, int sourceFrom, int type) {
        if (type == 0) {
            return new BalanceReceiver(activity, webView, sourceFrom);
        } else if (type == 1) {
            // This type ignores sourceFrom and always passes 121.
            return new YybWebHandler(activity, webView, 121);
        } else if (type == 2) {
            return new QuizJsManager(activity, webView, sourceFrom);
        } else if (type == 3) {
            return new MiniGameWebHandler(activity, webView, sourceFrom);
        } else if (type == 4) {
            return new PostDataProvider2(activity, webView, sourceFrom);
        } else if (type == 5) {
            return new UserCenterJsBridge(activity,webView,sourceFrom);
        } else if (type == 6) {
            return new PostDataProvider(activity, webView, sourceFrom);
        } else if (type == 7) {
            return new AdWebViewClient(activity, webView, sourceFrom);
        }

        return null;
    }
}
