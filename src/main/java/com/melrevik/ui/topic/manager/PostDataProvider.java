package com.melrevik.ui.topic.manager;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.rendador.ShareResult;

import java.nio.charset.Charset;

/**
 * Page helper of a web topic that runs an app-use activity: the page is opened by a POST that
 * tells it the signed-in account and the activity.
 */
public class PostDataProvider extends BaseJsManager {
    /** Download source of native topic pages. */
    private static final int SOURCE_TOPIC = 83;
    /** Download source of web topic pages. */
    private static final int SOURCE_WEB_TOPIC = 84;

    public PostDataProvider(FragmentActivity activity, WebView webView, int type) {
        super(activity, webView, type);
    }

    /**
     * @return whether a download with this source came from a topic page
     */
    public static boolean isTopicSource(int sourceFrom) {
        return sourceFrom == SOURCE_TOPIC || sourceFrom == SOURCE_WEB_TOPIC;
    }

    /**
     * @return the form body "uid=..&passid=..&activity_id=.." for the signed-in account, or null
     * when no account is signed in, in which case the page is loaded without a body
     */
    public byte[] getPostData(int activityId) {
        return buildPostData(activityId);
    }

    static byte[] buildPostData(int activityId) {
        Account account = Account.getExistedInstance();
        if (!account.isLocalAccountLogin(AppContext.getContext())) {
            return null;
        }
        String body = new Uri.Builder()
                .appendQueryParameter("uid", String.valueOf(account.getUserInfo(2, AppContext.getContext())))
                .appendQueryParameter("passid", String.valueOf(account.getUserInfo(5, AppContext.getContext())))
                .appendQueryParameter("activity_id", String.valueOf(activityId))
                .build()
                .getEncodedQuery();
        return body.getBytes(Charset.forName("UTF-8"));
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
