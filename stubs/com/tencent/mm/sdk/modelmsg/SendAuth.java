package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's sign-in request and answer.
 */
public final class SendAuth {

    private SendAuth() {
    }

    /** Asks WeChat to sign the user in. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** WeChat's answer: the {@code state} of the request and an authorization code. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
