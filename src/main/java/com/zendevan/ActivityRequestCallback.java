/*
 * Extends LoginResponseParser so that a request tied to an Activity shows a loading dialog while
 * it runs and a toast when it fails. onRequest shows the dialog with the given text. onError picks
 * the network message for an IOException and the generic request message for anything else.
 * onStart dismisses the dialog unless keepLoading is set, then drops the Activity.
 */
package com.zendevan;

import android.app.Activity;

import com.rendador.LoginResponseParser;
import com.melrevik.util.ToastUtil;

import java.io.IOException;

import okhttp3.Request;

public class ActivityRequestCallback<T> extends LoginResponseParser<T> {
    /**
     * When true, onStart leaves the loading dialog showing.
     */
    private boolean keepLoading = false;
    private Activity activity;
    private String loadingText;

    public ActivityRequestCallback(Activity activity, String loadingText) {
        this.activity = activity;
        this.loadingText = loadingText;
    }

    public ActivityRequestCallback(Activity activity, String loadingText, boolean keepLoading) {
        this.activity = activity;
        this.loadingText = loadingText;
        this.keepLoading = keepLoading;
    }

    @Override
    public void onRequest(Request request) {
        super.onRequest(request);
        ProgressHelper.show(activity, loadingText);
    }

    @Override
    public void onError(Exception error) {
        super.onError(error);
        if (error instanceof IOException) {
            ToastUtil.showToast(activity.getResources().getText(R.string.network_exception).toString());
        } else {
            ToastUtil.showToast(activity.getResources().getText(R.string.request_exception).toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!keepLoading && LoadingDialog.isShowing()) {
            ProgressHelper.dismiss();
        }
        // Clears the reference so this callback no longer holds the Activity after onStart.
        activity = null;
    }
}
