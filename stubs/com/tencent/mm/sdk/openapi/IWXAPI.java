package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API object.
 */
public interface IWXAPI {

    /** Whether WeChat can be used. */
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** Sends a request to WeChat; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** Passes WeChat's answer carried by {@code intent} to {@code handler}; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
