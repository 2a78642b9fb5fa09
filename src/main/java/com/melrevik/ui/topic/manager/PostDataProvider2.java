package com.melrevik.ui.topic.manager;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.rendador.ShareResult;

import java.nio.charset.Charset;

/**
 * Page helper of a time-limited download activity page: the page is opened by a POST that tells
 * it the signed-in account, the activity and whether it was opened from the task list.
 */
public class PostDataProvider2 extends BaseJsManager {
    private boolean fromXqTask;

    public PostDataProvider2(FragmentActivity activity, WebView webView, int type) {
        super(activity, webView, type);
    }

    /**
     * @return whether a download with this source came from a topic page
     */
    public static boolean isTopicSource(int sourceFrom) {
        return PostDataProvider.isTopicSource(sourceFrom);
    }

    /**
     * Sets whether the page was opened from the task list; the activity id is passed again to
     * {@link #getPostData(int)}.
     */
    public void configure(int activityId, boolean fromXqTask) {
        this.fromXqTask = fromXqTask;
    }

    /**
     * @return the form body of {@link PostDataProvider#getPostData} plus "from_xq_task", or null
     * when no account is signed in
     */
    public byte[] getPostData(int activityId) {
        byte[] accountData = PostDataProvider.buildPostData(activityId);
        if (accountData == null) {
            return null;
        }
        String body = new String(accountData, Charset.forName("UTF-8")) + "&"
                + new Uri.Builder().appendQueryParameter("from_xq_task", fromXqTask ? "1" : "0")
                .build().getEncodedQuery();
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
