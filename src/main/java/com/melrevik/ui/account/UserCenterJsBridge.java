package com.melrevik.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrevik.os.AppContext;
import com.melrevik.ui.topic.manager.BaseJsManager;
import com.rendador.ShareResult;
import com.zendevan.PrefsUtil;

/**
 * Script bridge of the user center web page: it lets the page sign the local account out; the
 * screen posts the sign-out event when the user leaves it.
 */
public class UserCenterJsBridge extends BaseJsManager {

    private volatile boolean loggedOut;

    public UserCenterJsBridge(FragmentActivity activity, WebView webView, int type) {
        super(activity, webView, type);
        registerJsInterface();
    }

    @SuppressLint("AddJavascriptInterface")
    private void registerJsInterface() {
        if (webView != null) {
            webView.addJavascriptInterface(new UserCenterJsInterface(), "usercenter");
        }
    }

    /**
     * True once the page has signed the account out.
     */
    public boolean isLoggedOut() {
        return loggedOut;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDownloadEvent(ShareResult result) {
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRelease() {
    }

    class UserCenterJsInterface {

        /**
         * Clears the local account and the login cookie.
         */
        @JavascriptInterface
        public void logout() {
            if (destroyed) {
                return;
            }
            new LocalAccount().logout(AppContext.getContext());
            PrefsUtil.putString(AppContext.getContext(), "Cookie", "");
            loggedOut = true;
        }
    }
}
