package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base.
 */
public abstract class BaseReq {

    /** Id of the request. */
    public String transaction;
}
