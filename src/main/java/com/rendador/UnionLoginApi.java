/*
 * Sends login-related requests built by ApiRequestFactory and handles each response in an
 * anonymous parser. Every parser's onDelivered casts the object and calls a typed parse method.
 * fetchLoginConfig and fetchNotice store switches and the union config. The union login is a
 * chain: startUnionLogin and requestUnionLogin get a token and switches, requestUnionCookie
 * exchanges the token for an encoded cookie, and fetchUserInfo loads the user with that cookie.
 * LoginCallback.onSuccess is called only in that last step; every other outcome in the chain calls
 * onFailure, except a null response in requestUnionLogin.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;

import com.zendevan.library1.model.LoginDataModel;
import com.zendevan.library1.model.ApiResponse;
import com.zendevan.library1.model.User;

import okhttp3.Request;

import org.json.JSONObject;

public class UnionLoginApi {
    public static void fetchLoginConfig(final Context context, String urlLoginSwitch) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(urlLoginSwitch)) {
            return;
        }

        String versionCode = String.valueOf(DeviceInfo2.getVersionCode(context));
        // The switch URL goes in the first slot of buildAppVersionRequest, and the version code
        // fills both the code and the name arguments.
        RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildAppVersionRequest(urlLoginSwitch,
                versionCode, versionCode);
        if (requestBuilder == null) return;
        requestBuilder.setCallback(new LoginResponseParser() {
            public void parseLoginResponse(ApiResponse response) {
                super.onDelivered(response);
                if (response == null) {
                    return;
                }
                Exception ex = null;
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        JSONObject jStatus = new JSONObject(response.data);
                        // 读取开关属性
                        int showCaptcha = jStatus.optInt("showCaptcha");
                        int openCMLogin = jStatus.optInt("openCMLogin");
                        int openWXLogin = jStatus.optInt("openWXLogin");
                        int openQQLogin = jStatus.optInt("openQQLogin");
                        int kv = jStatus.optInt("kv");
                        int openUnionLogin = jStatus.optInt("openUnionLogin");
                        // 保存开关
                        LoginConfig.saveLoginSwitches(context, showCaptcha, openCMLogin, openWXLogin, openQQLogin, kv, openUnionLogin);
                        // Returning here keeps onError for parse failures and empty data only.
                        // This parser does not override onError, so those errors reach only the
                        // base LoginResponseParser.
                        return;
                    } catch (Exception e) {
                        ex = e;
                        ex.printStackTrace();
                    }
                } else {
                    ex = new NullPointerException("");
                }
                onError(ex);
            }

            @Override
            public void onDelivered(Object obj) {
                parseLoginResponse((ApiResponse) obj);
            }
        });
    }

    /**
     * loginCallback is called without a null check here, so a null callback fails on an empty
     * version string.
     */
    public static void startUnionLogin(Context context, String flPhoneNum, String flId, String cookie, final LoginCallback loginCallback) {
        String versionCode = String.valueOf(DeviceInfo2.getVersionCode(context));
        if (TextUtils.isEmpty(versionCode)) {
            loginCallback.onFailure();
            return;
        }
        requestUnionLogin(context, LoginConfig.appId, versionCode, versionCode, flPhoneNum, flId, cookie, loginCallback);
    }

    /**
     * 联合登陆
     */
    public static void requestUnionLogin(final Context context, final String appId, String appVersionCode, String appVersionName, final String flPhoneNum, final String flId, final String cookie, final LoginCallback loginCallback) {
        // Unlike fetchLoginConfig, the app id is passed where that method passes a URL.
        final RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildAppVersionRequest(appId,
                appVersionCode, appVersionName);
        if (requestBuilder == null) {
            if (loginCallback != null) loginCallback.onFailure();
            return;
        }
        requestBuilder.setCallback(new LoginResponseParser() {
            public void parseLoginResponse(ApiResponse response) {
                super.onDelivered(response);
                // A null response ends here without notifying loginCallback.
                if (response == null) {
                    return;
                }
                // The Set-Cookie header of this response is passed on to the cookie request with
                // the token.
                String flSetCookie = response.Set_Cookie;
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        JSONObject jStatus = new JSONObject(response.data);
                        // 读取ftoken
                        String flToken = jStatus.optString("flToken");
                        // 读取开关属性
                        int showCaptcha = jStatus.optInt("showCaptcha");
                        int openCMLogin = jStatus.optInt("openCMLogin");
                        int openWXLogin = jStatus.optInt("openWXLogin");
                        int openQQLogin = jStatus.optInt("openQQLogin");
                        int kv = jStatus.optInt("kv");
                        int openUnionLogin = jStatus.optInt("openUnionLogin");
                        // 保存开关
                        LoginConfig.saveLoginSwitches(context, showCaptcha, openCMLogin, openWXLogin, openQQLogin, kv, openUnionLogin);

                        // The switches are saved before the token is checked, so they persist even
                        // when the chain then fails.
                        if (!TextUtils.isEmpty(flToken)) {
                            requestUnionCookie(flToken, appId, flPhoneNum, flSetCookie, flId, cookie, loginCallback);
                        } else {
                            onError(new NullPointerException("服务器返回的Ftoken数据不正确"));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                    }
                    return;
                }
                // Reached only when data is empty; it reports failure directly instead of through
                // onError.
                if (loginCallback != null) loginCallback.onFailure();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                if (loginCallback != null) loginCallback.onFailure();
            }

            @Override
            public void onDelivered(Object object) {
                parseLoginResponse((ApiResponse) object);
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
            }

            // Routes the parser's success path to handleResponse, which reports failure. Progress
            // in the chain comes only through onDelivered.
            @Override
            public void onSuccess(Object object) {
                handleResponse((ApiResponse) object);
            }

            public void handleResponse(ApiResponse response) {
                super.onSuccess(response);

                if (loginCallback != null) loginCallback.onFailure();
            }
        });
    }

    /**
     * Exchanges flToken, with the phone, the Set-Cookie header and flId, for an encoded cookie,
     * then continues with fetchUserInfo.
     */
    public static void requestUnionCookie(String flToken, String appId, String flPhoneNum, String flSetCookie, final String flId, final String cookie, final LoginCallback loginCallback) {
        RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildFtokenRequest(flToken,
                appId, flPhoneNum, flSetCookie, flId);
        if (requestBuilder == null) {
            if (loginCallback != null) loginCallback.onFailure();
            return;
        }
        requestBuilder.setCallback(new ApiResultParser() {
            public void parseApiResult(LoginDataModel result) {
                super.onDelivered(result);
                if (result == null) {
                    if (loginCallback != null)
                        loginCallback.onFailure();
                    return;
                }
                // Code 500 hashes the cookie argument of this method into a file name for
                // deleteAccountFile, then reports failure.
                if (result.code == 500) {
                    UnionAccountStore.deleteAccountFile(cookie);
                    if (loginCallback != null) {
                        loginCallback.onFailure();
                    }
                    return;
                }

                String data = result.data;
                if (TextUtils.isEmpty(data)) {
                    if (loginCallback != null)
                        loginCallback.onFailure();
                    return;
                }
                // This local cookie hides the final cookie parameter from here on. Code above this
                // line, and in handleApiResult, still uses the parameter.
                String cookie = CookieCodec.decode(data);
                if (TextUtils.isEmpty(cookie)) {
                    // An empty decoded cookie goes through onError, which reports failure.
                    onError(new NullPointerException("服务器返回的cookie数据不正确"));
                    return;
                }
                fetchUserInfo(cookie, loginCallback);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                if (loginCallback != null) loginCallback.onFailure();
            }

            @Override
            public void onDelivered(Object object) {
                parseApiResult((LoginDataModel) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleApiResult((LoginDataModel) object);
            }

            public void handleApiResult(LoginDataModel result) {
                super.onSuccess(result);

                if ((result != null) && result.code == 500) {
                    UnionAccountStore.deleteAccountFile(cookie);
                    if (loginCallback != null) {
                        loginCallback.onFailure();
                    }
                    return;
                }
                if (loginCallback != null) loginCallback.onFailure();
            }
        });
    }

    public static void fetchUserInfo(final String cookie, final LoginCallback loginCallback) {
        // A cookie "abc" gives the key "I=abc"; the same key is used for the refresh request and
        // handed to onSuccess with the user.
        final String key = "I=" + cookie;
        RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildRefreshRequest(key);
        if (requestBuilder == null) {
            if (loginCallback != null)
                loginCallback.onFailure();
            return;
        }
        requestBuilder.setCallback(new UserParser() {
            public void parseUser(User user) {
                super.onDelivered(user);
                if (user != null) {
                    if (loginCallback != null) {
                        loginCallback.onSuccess(key, user);
                    }
                } else {
                    // A null user goes through onError, so the callback gets onFailure.
                    onError(new NullPointerException("服务器返回的用户数据不正确"));
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                if (loginCallback != null) loginCallback.onFailure();
            }

            @Override
            public void onDelivered(Object object) {
                parseUser((User) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleUser((User) object);
            }

            public void handleUser(User user) {
                super.onSuccess(user);
                if (loginCallback != null) loginCallback.onFailure();
            }
        });
    }

    /**
     * 拉取并保存联合登陆配置信息
     */
    public static void fetchNotice(final Context context, String noticeConfigUrl) {
        if (context == null) {
            return;
        }

        String appVersionCode = String.valueOf(DeviceInfo2.getVersionCode(context));
        String appId = DeviceInfo2.getPackageName(context);
        RequestBuilder requestBuilder = ApiRequestFactory.getInstance().buildVersionRequest(noticeConfigUrl, appId, appVersionCode);
        if (requestBuilder == null) return;
        requestBuilder.setCallback(new LoginResponseParser() {
            public void parseLoginResponse(ApiResponse response) {
                super.onDelivered(response);
                if (response == null) {
                    return;
                }
                String data;
                if ((response.code == 200) && !TextUtils.isEmpty(data = response.data)) {
                    try {
                        String str = "";
                        JSONObject jStatus = new JSONObject(data);
                        // optString gives "" when the "content" key is absent, and that value is
                        // still decoded and saved.
                        str = jStatus.optString("content");

                        // 尝试解密
                        str = CookieCodec.decode(str);
                        LoginConfig.saveUnionLoginConfig(context, str);

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors go only to the base parser's onError; nothing here tells the
                        // caller.
                        onError(e);
                    }
                }
            }

            @Override
            public void onDelivered(Object obj) {
                parseLoginResponse((ApiResponse) obj);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
            }
        });
    }

}
