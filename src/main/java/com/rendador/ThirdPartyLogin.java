/*
 * Starts a QQ login and holds a WeChat API instance, all in static state. login creates the QQ
 * auth objects and a QqLoginListener. When the listener gets a result, it posts the access token
 * and app id to the QQ remote URL and sends the server's answer to the caller's
 * LoginResponseParser. logout clears the shared state, so a late QQ callback ends without a
 * request.
 */
package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ThirdPartyLogin {

    /**
     * Shared by login, logout and the listener; qqAuth is the value the listener tests to see
     * whether logout has run.
     */
    public static QQAuth qqAuth;
    public static Tencent tencent;
    public static QqLoginListener qqListener;

    private static IWXAPI wxApi;

    public static void login(String appId, Activity activity, LoginResponseParser callback){
        if(StringValidator.isEmpty(appId, "请输入appID")){
            return;
        }

        try{
            // Each call replaces the previous instances and listener, so only the latest caller's
            // parser is stored.
            qqAuth = QQAuth.createInstance(appId, activity.getApplicationContext());
            tencent = Tencent.createInstance(appId, activity.getApplicationContext());
            qqListener = new QqLoginListener(appId, callback);
            // With a valid session this call only logs out and starts no login. Any Throwable is
            // printed and reported to the callback through notifyError.
            if(!qqAuth.isSessionValid()){
                tencent.login(activity, "all", qqListener);
            }else{
                tencent.logout(activity);
            }
        }catch(Throwable tr){
            tr.printStackTrace();
            HttpClient.getInstance().notifyError(new Exception(tr), callback);
        }
    }

    public static IWXAPI getWxApi(Context context) {
        if(context == null){
            return null;
        }

        // Created once, from the first non-null context and the SDK's WeChat app id; later
        // contexts are ignored.
        if(wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(context, com.zendevan.UserSdk.getInstance().getWxAppId());
        }

        return wxApi;
    }

    /**
     * Returns null until getWxApi(Context) has created the instance.
     */
    public static IWXAPI getWxApi(){
        return wxApi;
    }

    public static void logout(){
        // Clears the state only when a QQ login was started; the old parser is detached from the
        // listener, and with qqAuth null a late onComplete returns early.
        if(qqListener != null){
            qqListener.callback = null;
            qqListener = null;
            tencent = null;
            qqAuth = null;
        }
    }

    public static class QqLoginListener implements IUiListener{

        private String appId;
        private LoginResponseParser callback;

        public QqLoginListener(String appId, LoginResponseParser callback){
            this.appId = appId;
            this.callback = callback;
        }

        @Override
        public void onComplete(Object o) {

            if(qqAuth == null){//防止注销过后的回调
                return;
            }

            try {
                // A missing access_token or a result that is not a JSONObject throws, and the
                // catch below reports it through notifyError.
                String token = ((JSONObject)o).getString("access_token");
                if(!TextUtils.isEmpty(token)){
                    // The server's response to this POST goes straight to the caller's parser.
                    RequestBuilder builder = new RequestBuilder.Builder()
                            .setUrl(ApiUrls.qqRemoteUrl)
                            .setParams(RequestParams.buildAppTokenParams(appId, token))
                            .buildPost();
                    builder.setCallback(callback);
                }else{
                    HttpClient.getInstance().notifyError(new NullPointerException("access_token is null"), callback);
                }
            }catch(Exception ex){
                HttpClient.getInstance().notifyError(ex, callback);
            }
        }

        @Override
        public void onError(UiError uiError) {
            HttpClient.getInstance().notifyError(new Exception(uiError.errorDetail), callback);
        }

        @Override
        public void onCancel() {
            // A cancel is reported as a finish, not as an error.
            com.zendevan.LoginSession.cancel();
            HttpClient.getInstance().notifyFinish(callback);
        }
    }

}
