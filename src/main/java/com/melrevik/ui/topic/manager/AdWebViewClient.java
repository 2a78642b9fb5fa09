package com.melrevik.ui.topic.manager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.rendador.ShareResult;

/**
 * Page helper of an advertiser's web page opened as a topic; it adds nothing to the page.
 */
public class AdWebViewClient extends BaseJsManager {

    public AdWebViewClient(FragmentActivity activity, WebView webView, int type) {
        super(activity, webView, type);
    }

    /**
     * @return whether a download with this source came from a topic page; false for null
     */
    public static boolean isTopicSource(Integer sourceFrom) {
        return sourceFrom != null && PostDataProvider.isTopicSource(sourceFrom);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDownloadEvent(ShareResult result) {
    }

    @Override
    public void onRelease() {
    }
}
