/*
 * Receives WeChat SDK callbacks. Each incoming intent, on creation or on reuse, goes to the shared
 * WeChat API when one exists, and the SDK then calls onReq or onResp. A response with an error
 * code goes to the login listener's onStatusChanged. A successful authorization whose state
 * matches the listener's message passes its code to onMessage, and the activity finishes in these
 * cases and on any request.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.rendador.ThirdPartyLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zendevan.StatusListener;
import com.zendevan.UserSdk;

public abstract class WeChatCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThirdPartyLogin.getWxApi()!=null){
            ThirdPartyLogin.getWxApi().handleIntent(getIntent(),this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when the activity is reused.
        setIntent(intent);
        if (ThirdPartyLogin.getWxApi()!=null){
            ThirdPartyLogin.getWxApi().handleIntent(intent,this);
        }
    }
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        StatusListener loginListener = UserSdk.getInstance().getLoginListener();
        // Error codes are reported only when a login listener is registered.
        if (baseResp.errCode!=BaseResp.ErrCode.ERR_OK&&loginListener!=null){
            loginListener.onStatusChanged(baseResp.errCode);
            finish();
        }
        if (baseResp instanceof SendAuth.Resp){
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            //微信登陆
            if (loginListener!=null
                    &&!TextUtils.isEmpty(resp.state)
                    &&resp.state.equals(loginListener.getMessage())
                    &&baseResp.errCode==BaseResp.ErrCode.ERR_OK){
                loginListener.onMessage(resp.code);
                finish();
            }


        }
    }
}
