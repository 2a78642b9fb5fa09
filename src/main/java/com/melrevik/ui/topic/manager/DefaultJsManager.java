/*
 * A concrete manager that leaves every lifecycle and download hook empty. Its registerJsInterface
 * adds nothing and the constructor never calls it, so no bridge object is registered. The base
 * host tracking, refreshUserInfo and executePendingScript still work.
 */
package com.melrevik.ui.topic.manager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.rendador.ShareResult;

public class DefaultJsManager extends BaseJsManager {

    public DefaultJsManager(FragmentActivity activity, WebView webView, int type) {
        super(activity, webView, type);
    }

    public void registerJsInterface() {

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
        // Ignore
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignore
    }

    @Override
    public void onDownloadEvent(ShareResult result) {
    }

    @Override
    public void onRelease() {

    }
}
