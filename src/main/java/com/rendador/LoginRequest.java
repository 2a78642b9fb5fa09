/*
 * Runs a phone-number sign-in flow in steps: check the phone's status, request an SMS code, submit
 * the code or a password, and fetch an image captcha when the server asks for one. Each step gets
 * a RequestBuilder from the ApiRequestFactory singleton and attaches one of the nested callbacks,
 * which sends progress and results to the AuthListener. The steps share the loggedIn flag and the
 * cookie inherited from UserInfoClient. sendRequest should run first, because its answer sets both
 * before login or register read them.
 */
package com.rendador;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zendevan.library1.model.ApiResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginRequest extends UserInfoClient {

    /**
     * Set only by the phone-status check: true for status "1", false for "0". It picks which
     * request builder login and register use, and it stays false until a check has set it.
     */
    private boolean loggedIn;

    /**
     * The same listener is handed to the superclass; nested callbacks reach it through
     * getCallback, or in ImageCallback.parseResponse by reading the field directly. The
     * constructor stores whatever is passed, so it can be null.
     */
    private AuthListener callback2;

    public LoginRequest(AuthListener callback) {
        super(callback);
        this.callback2 = callback;
    }

    /**
     * The answer to this call sets loggedIn and the cookie, then sends the first SMS code request
     * by itself, all inside LoginCallback.handleLogin.
     */
    public void sendRequest(String phone) {
        requestWithCallback(LoginConfig.appId, phone);
    }

    /**
     * Both variants send the cookie saved by earlier steps. For example, with loggedIn true and
     * code "1234", the signed phone request is built and CookieCallback carries true as its flag.
     */
    public void login(String phone, String code) {
        if (loggedIn) {
            postLogin(phone, cookie, code);
        } else {
            postLoginGet(phone, cookie, code);
        }
    }

    /**
     * With loggedIn true this uses the SMS request builder, otherwise the code request builder;
     * both pass the stored cookie and the configured app id.
     */
    public void register(String captcha, String password) {
        if (loggedIn) {
            sendAuthRequest(cookie, LoginConfig.appId, captcha, password);
        } else {
            sendAuthRequestGet(cookie, LoginConfig.appId, captcha, password);
        }
    }

    /**
     * Fetches the image captcha with the app id and the current cookie. CookieCallback calls this
     * when the server answers 305, and ImageCallback then decodes the image and replaces the
     * cookie. If the factory returns null, nothing happens.
     */
    public void refresh() {
        RequestBuilder builder = ApiRequestFactory.getInstance().buildMidRequest(LoginConfig.appId, cookie);
        if (builder == null) {
            return;
        }

        builder.setCallback(new ImageCallback(this));
    }

    private AuthListener getCallback() {
        return callback2;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * 查询手机号状态，结果中再请求短信验证码
     */
    private void requestWithCallback(String appId, String phone) {
        RequestBuilder builder = ApiRequestFactory.getInstance()
                .buildOptionalCookieRequest(null, appId, phone);
        if (builder == null) {
            return;
        }

        // The phone number is given to LoginCallback as its tag, so the follow-up SMS request and
        // onPhoneChecked use the same number.
        builder.setCallback(new LoginCallback(this, phone));
    }

    /**
     * 请求短信验证码
     */
    private void postLogin(String phone, String midCookie, String verifyCode) {
        String app_id = LoginConfig.appId;
        if (TextUtils.isEmpty(app_id)) {//如果appid为空，直接返回
            return;
        }

        RequestBuilder builder = ApiRequestFactory.getInstance()
                .buildSignedPhoneRequest(app_id, phone, midCookie, verifyCode);
        if (builder == null) {
            return;
        }

        // True only for a non-empty code: the automatic call from handleLogin passes null and gets
        // false, while a code such as "1234" gives true. The flag goes to onSmsSending, onSmsSent
        // and onSmsFailed.
        boolean captchaSuc = !TextUtils.isEmpty(verifyCode);
        builder.setCallback(new CookieCallback(this, captchaSuc));
    }

    /**
     * 请求短信验证码
     */
    private void postLoginGet(String phone, String midCookie, String verifyCode) {
        String app_id = LoginConfig.appId;
        if (TextUtils.isEmpty(app_id)) {//如果appid为空，直接返回
            return;
        }

        RequestBuilder builder = ApiRequestFactory.getInstance()
                .buildSignedDataRequest(app_id, phone, midCookie, verifyCode);
        if (builder == null) {
            return;
        }

        // Same rule as in postLogin: a null or empty code gives false.
        boolean captchaSuc = !TextUtils.isEmpty(verifyCode);
        builder.setCallback(new CookieCallback(this, captchaSuc));
    }

    /**
     * 发送注册密码，完成注册
     */
    private void sendAuthRequest(String cookie, String appId, String code, String password) {
        RequestBuilder builder = ApiRequestFactory.getInstance()
                .buildPhoneSmsRequest(cookie, appId, code, password);
        if (builder == null) {
            return;
        }

        // ApiCallback fetches user info with the response cookie when the code is 200.
        builder.setCallback(new ApiCallback(this));
    }

    /**
     * 发送注册密码，完成注册
     */
    private void sendAuthRequestGet(String cookie, String appId, String code, String password) {
        RequestBuilder builder = ApiRequestFactory.getInstance()
                .buildPhoneCodeRequest(cookie, appId, code, password);
        if (builder == null) {
            return;
        }

        builder.setCallback(new ApiCallback(this));
    }

    public static class ImageCallback extends ResponseHandler {

        /**
         * Weak, so a pending request doesn't keep the LoginRequest alive; once it is collected,
         * every override here skips its listener work.
         */
        private WeakReference<LoginRequest> ownerRef;

        /**
         * Only its main handler is used, so every listener call from this class is posted to the
         * main thread.
         */
        private HttpClient dispatcher;

        public ImageCallback(LoginRequest re) {
            ownerRef = new WeakReference<>(re);
            dispatcher = HttpClient.getInstance();
        }

        @Override
        public void onRequest(Request request) {
            super.onRequest(request);

            LoginRequest re = ownerRef.get();
            if (re != null) {
                final AuthListener callback = re.getCallback();
                if (callback == null) {
                    return;
                }

                dispatcher.getMainHandler().post(() -> callback.onCaptchaLoading());
            }
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);

            LoginRequest re = ownerRef.get();
            if (re != null) {
                final AuthListener callback = re.getCallback();
                if (callback == null) {
                    return;
                }

                dispatcher.getMainHandler().post(() -> callback.onCaptchaFailed(500, "网络错误"));
            }
        }

        @Override
        public Object parseResponse(Response response) {
            LoginRequest re = ownerRef.get();
            if (re != null) {

                if (response == null) {
                    return "";
                }

                InputStream ins = null;
                try {
                    ins = response.body().byteStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(ins);
                    re.setCookie(response.header("Set-Cookie"));

                    final AuthListener callback = re.callback2;

                    if (callback != null) {
                        dispatcher.getMainHandler().post(() -> callback.onCaptchaLoaded(bitmap));
                    }
                } catch (Exception e) {
                    onError(e);
                } finally {
                    // Closed in finally whether decoding worked or threw; a failure to close is
                    // ignored.
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            return "";
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            LoginRequest re = ownerRef.get();
            if (re != null) {
                final AuthListener callback = re.getCallback();
                if (callback == null) {
                    return;
                }

                dispatcher.getMainHandler().post(() -> callback.onCaptchaFailed(500, "网络错误"));
            }
        }
    }

    /**
     * Handles the answer to the phone-status check; tag holds the phone number. Unlike
     * ImageCallback, it calls the listener directly instead of posting to the main thread.
     */
    public static class LoginCallback extends LoginResponseParser<ApiResponse> {

        WeakReference<LoginRequest> ownerRef;

        private String tag;

        public LoginCallback(LoginRequest re, String tag) {
            ownerRef = new WeakReference<>(re);
            this.tag = tag;
        }

        @Override
        public void onRequest(Request request) {
            super.onRequest(request);

            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                callback.onPhoneCheckStart();
            }
        }

        @Override
        public void onDelivered(ApiResponse response) {
            super.onDelivered(response);
            // All status handling happens in handleLogin.
            handleLogin(response);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            super.onSuccess(response);
            // handleError reports any non-null response as onPhoneCheckFailed with the server's
            // code and message.
            handleError(response);
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);
            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                if (callback == null) {
                    return;
                }

                callback.onPhoneCheckFailed(500, "网络错误");
            }
        }

        /**
         * On code 200, stores Set-Cookie (null becomes "") and reads status from the JSON in data.
         * Status "1" sends the code through postLogin and "0" through postLoginGet. Any other or
         * missing status (optString gives "") keeps the cookie but sends nothing and notifies
         * nobody. Invalid JSON goes to onError and is reported as 500. Codes other than 200 go to
         * onPhoneCheckFailed.
         */
        public void handleLogin(ApiResponse response) {
            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();

                if (response == null) {
                    return;
                }

                if (response.code == 200) {
                    String cookie = response.Set_Cookie;

                    if (cookie == null) {
                        cookie = "";
                    }

                    re.setCookie(cookie);
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        String status = jsonObject.optString("status");
                        if (status.equals("1")) {

                            // Set before the SMS request so that later login and register calls
                            // use the matching variant.
                            re.setLoggedIn(true);

                            // The code is null, so CookieCallback gets false as its flag.
                            re.postLogin(tag, cookie, null);

                            if (callback != null) {
                                callback.onPhoneChecked(tag, true);
                            }

                        } else if (status.equals("0")) {

                            re.setLoggedIn(false);

                            //发送短信验证码
                            re.postLoginGet(tag, cookie, null);

                            if (callback != null) {
                                callback.onPhoneChecked(tag, false);
                            }
                        }
                    } catch (Exception e) {
                        onError(e);
                    }
                } else {
                    if (callback != null) {
                        callback.onPhoneCheckFailed(response.code, response.msg);
                    }
                }
            }
        }

        public void handleError(ApiResponse response) {
            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                if (callback == null) {
                    return;
                }

                if (response == null) {
                    return;
                }

                callback.onPhoneCheckFailed(response.code, response.msg);
            }
        }
    }

    public static class CookieCallback extends LoginResponseParser<ApiResponse> {

        private WeakReference<LoginRequest> ownerRef;

        /**
         * True when the request carried a non-empty code; it is passed unchanged to the SMS
         * listener methods, so they can tell the first send from a send with a code.
         */
        private boolean success;

        public CookieCallback(LoginRequest re, boolean captchaSuccess) {
            ownerRef = new WeakReference<>(re);
            success = captchaSuccess;
        }

        @Override
        public void onRequest(Request request) {
            super.onRequest(request);

            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                if (callback != null) {
                    callback.onSmsSending(success);
                }
            }
        }

        @Override
        public void onDelivered(ApiResponse response) {
            super.onDelivered(response);
            handleCookie(response);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            super.onSuccess(response);
            handle305(response);
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);

            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                if (callback == null) {
                    return;
                }

                callback.onSmsFailed(success, 500, "网络错误");
            }
        }

        /**
         * Acts only on code 200: the cookie is replaced (null becomes "") and onSmsSent is raised.
         * Null and other codes are dropped here.
         */
        public void handleCookie(ApiResponse response) {
            LoginRequest re = ownerRef.get();
            if (re != null) {
                if (response == null) {
                    return;
                }

                if (response.code == 200) {
                    String cookie = response.Set_Cookie;

                    if (cookie == null) {
                        cookie = "";
                    }

                    re.setCookie(cookie);

                    AuthListener callback = re.getCallback();

                    if (callback != null) {
                        callback.onSmsSent(success);
                    }
                }
            }
        }

        /**
         * On 305 the listener hears onCaptchaRequired first, then refresh fetches the image, whose
         * response also replaces the cookie. Any other code goes to onSmsFailed with the server's
         * code and message.
         */
        public void handle305(ApiResponse response) {
            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();

                if (response == null) {
                    return;
                }

                if (response.code == 305) {
                    //获取图片验证码
                    if (callback != null) {
                        callback.onCaptchaRequired();
                    }
                    re.refresh();
                } else {
                    callback.onSmsFailed(success, response.code, response.msg);
                }
            }
        }
    }

    /**
     * Handles the registration step built by register.
     */
    public static class ApiCallback extends LoginResponseParser<ApiResponse> {

        WeakReference<LoginRequest> ownerRef;

        public ApiCallback(LoginRequest re) {
            ownerRef = new WeakReference<>(re);
        }

        @Override
        public void onRequest(Request request) {
            super.onRequest(request);

            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                if (callback != null) {
                    callback.onRegisterStart();
                }
            }
        }

        @Override
        public void onDelivered(ApiResponse response) {
            super.onDelivered(response);
            handleCookie(response);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            super.onSuccess(response);
            handleResult(response);
        }

        @Override
        public void onError(Exception exception) {
            super.onError(exception);
            LoginRequest re = ownerRef.get();
            if (re != null) {
                AuthListener callback = re.getCallback();
                if (callback != null) {
                    callback.onRegisterFailed(500, "网络错误");
                }
            }
        }

        /**
         * Every non-null response that reaches here is reported as onRegisterFailed with its code
         * and message.
         */
        public void handleResult(ApiResponse response) {
            if (response != null) {
                LoginRequest re = ownerRef.get();
                if (re != null) {
                    AuthListener callback = re.getCallback();
                    if (callback != null) {
                        callback.onRegisterFailed(response.code, response.msg);
                    }
                }
            }
        }

        /**
         * On code 200, passes response.cookie, not Set_Cookie as the other handlers use, to the
         * inherited fetchUserInfo; null or other codes do nothing.
         */
        public void handleCookie(ApiResponse response) {
            LoginRequest re = ownerRef.get();
            if (re != null) {
                if (response == null || response.code != 200) {
                    return;
                }

                re.fetchUserInfo(response.cookie);
            }
        }
    }
}
