package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's entry point. The QQ SDK is not part of this build: a sign-in ends in
 * {@link IUiListener#onError} (posted to the main thread) with {@link #ERROR_UNAVAILABLE}, and no
 * activity result is ever QQ's.
 */
public class Tencent {

    /** Error code of a sign-in that cannot run. */
    public static final int ERROR_UNAVAILABLE = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Starts a sign-in; it fails at once, as there is no QQ SDK. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in unavailable",
                            "the QQ SDK is not part of this build"));
                }
            });
        }
        return ERROR_UNAVAILABLE;
    }

    /** Nothing to sign out of. */
    public void logout(Context context) {
    }

    /** Whether the result is a QQ sign-in answer: never. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
