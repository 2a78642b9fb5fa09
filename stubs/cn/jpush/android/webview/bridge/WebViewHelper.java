package cn.jpush.android.webview.bridge;

import android.app.Activity;

import cn.jpush.android.data.PushMessage;

/**
 * Stand-in for the JPush SDK's page helper that PopWinActivity exposes to JavaScript: it only
 * holds the activity and the message it shows.
 */
public class WebViewHelper {

    private final Activity activity;
    private final PushMessage message;

    public WebViewHelper(Activity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    public Activity getActivity() {
        return activity;
    }

    public PushMessage getMessage() {
        return message;
    }
}
