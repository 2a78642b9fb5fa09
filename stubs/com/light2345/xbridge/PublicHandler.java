package com.light2345.xbridge;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * Stand-in for the web bridge's handler of page calls; see {@link XBridge} for how a call reaches
 * it. The defaults do nothing: nobody is signed in and no user info is known.
 */
public class PublicHandler {

    /** The page asks the user to sign in. */
    public void goToLogin(Context context, JSONObject params) {
    }

    /** Whether a user is signed in. */
    public boolean isLogin(Context context, JSONObject params) {
        return false;
    }

    /** The page asks to open {@code url} in a new window. */
    public void openUrlInNewWindow(Context context, String url, JSONObject windowArgs) {
    }

    /** The signed-in user's public info, or null. */
    public H5UserInfo getPublicUserInfo(Context context, JSONObject params) {
        return null;
    }

    /** Any other call; {@code message} is the page's whole call, {@code {"method":..,"params":..}}. */
    public void handlerCustom(Context context, String message, CallBackFunction callback) {
    }
}
