/*
 * Fetches the current user by asking ApiRequestFactory for a refresh request and attaching a
 * UserInfoCallback to it. The callback turns parser events into UserInfoListener calls.
 * onDelivered goes to handleSuccess, which parses a User, saves Set_Cookie on the client and calls
 * onUserInfo. onSuccess goes to handleError, which calls onFailure with the response code and
 * message. Transport errors become onFailure(500, ...). The listener and client are held weakly,
 * so results for either one are dropped once it has been collected.
 */
package com.rendador;

import android.text.TextUtils;
import android.util.Log;

import com.zendevan.library1.model.ApiResponse;
import com.zendevan.library1.model.User;

import java.lang.ref.WeakReference;

import okhttp3.Request;

public class UserInfoClient {

    public UserInfoListener callback;

    protected void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String cookie;

    public UserInfoClient(UserInfoListener callback) {
        this.callback = callback;
    }

    public void fetchUserInfo(String tag) {
        RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildRefreshRequest(tag);
        // With no builder no request is made, and the listener hears nothing.
        if (requestBuilder == null) return;

        requestBuilder.setCallback(new UserInfoCallback(this, callback, tag));
    }


    public static class  UserInfoCallback extends  LoginResponseParser {

        private WeakReference<UserInfoListener> listenerRef;
        private WeakReference<UserInfoClient> clientRef;
        private String tag;

        public UserInfoCallback(UserInfoClient client, UserInfoListener userInfoListener,
                                    String tag){
            this.listenerRef = new WeakReference<>(userInfoListener);
            this.clientRef = new WeakReference<>(client);
            this.tag = tag;
        }

        @Override
        public void onRequest(Request request){
            super.onRequest(request);
        }

        @Override
        public void onDelivered(Object respData) {
            // respData must be an ApiResponse or null, or the cast throws.
            handleSuccess((ApiResponse)respData);
        }

        @Override
        public void onError(Exception error) {
            super.onError(error);
            UserInfoListener listener = listenerRef.get();
            if(null != listener){
                // Every exception reported here gets the same code 500 and message, including
                // parse failures sent from handleSuccess.
                listener.onFailure(500,"网络错误");
            }
        }

        @Override
        public void onSuccess(Object respData) {
            handleError((ApiResponse)respData);
        }

        public void handleSuccess(ApiResponse response){
            // The parent's delivery handling runs before the listener is called.
            super.onDelivered(response);

            final UserInfoListener listener = listenerRef.get();
            if(null != listener){
                if(null != response){
                    // Empty data skips both the cookie and the listener, so the caller gets no
                    // callback at all.
                    if(!TextUtils.isEmpty(response.data)) {

                        UserInfoClient client = clientRef.get();
                        if(null != client){
                            client.setCookie(response.Set_Cookie);
                        }

                        try {
                            User userInfo = User.getUserInfo(response.data);
                            // A null parse result becomes an empty User, so the code and msg still
                            // reach the listener.
                            if(null == userInfo){
                                userInfo = new User();
                            }
                            userInfo.code = response.code;
                            userInfo.msg = response.msg;
                            listener.onUserInfo(userInfo, this.tag);
                        }catch (Exception e){
                            // A parse exception is routed through onError, so the listener gets
                            // onFailure(500, ...).
                            onError(e);
                        }
                    }
                }
            }
            if(null != response){
                Log.e("Robin","UserInfo:"+response.code);
            }
        }

        public void handleError(ApiResponse response){
            super.onSuccess(response);

            // A null response calls no listener method.
            if(null != response){
                UserInfoListener listener = listenerRef.get();
                if(null != listener){
                    listener.onFailure(response.code,response.msg);
                }
            }
        }

    }

}
