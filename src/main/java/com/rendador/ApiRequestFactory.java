package com.rendador;

import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the requests of the passport server. Each method returns null when a value the request
 * cannot do without is missing; callers then send nothing. The session cookie, when given, goes
 * in the Cookie header.
 */
public class ApiRequestFactory {
    private static final ApiRequestFactory INSTANCE = new ApiRequestFactory();

    private ApiRequestFactory() {
    }

    public static ApiRequestFactory getInstance() {
        return INSTANCE;
    }

    // ---- session, configs and user info ----

    /**
     * Fetches the signed-in user's info.
     */
    public RequestBuilder buildRefreshRequest(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        return get(ApiUrls.userInfoUrl, cookie, new HashMap<String, String>());
    }

    /**
     * Fetches the address the third-party pages open with for the signed-in user.
     */
    public RequestBuilder buildCookieOnlyRequest(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        return get(ApiUrls.authorizeUrl, cookie, new HashMap<String, String>());
    }

    /**
     * Asks for the union login settings of an app version. The target is either the address of the
     * settings or the app id, for which the passport's union login settings are asked.
     */
    public RequestBuilder buildAppVersionRequest(String target, String versionCode, String versionName) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", versionCode);
        params.put("versionName", versionName);
        if (target.startsWith("http://") || target.startsWith("https://")) {
            return get(target, null, params);
        }
        params.put("mid", target);
        return get(ApiUrls.unionLoginConfigUrl, null, params);
    }

    /**
     * Exchanges the union login token for the passport cookie.
     */
    public RequestBuilder buildFtokenRequest(String flToken, String appId, String phone, String setCookie, String id) {
        if (TextUtils.isEmpty(flToken)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("phone", phone);
        params.put("id", id);
        return new RequestBuilder.Builder()
                .setUrl(ApiUrls.unionLoginUrl)
                .setSignedParams(params)
                .addHeader("X-UC-FTOKEN", SignUtils.sign(flToken))
                .addHeader("Cookie", setCookie)
                .buildPost();
    }

    /**
     * Asks the given address for the notice settings of an app version.
     */
    public RequestBuilder buildVersionRequest(String url, String appId, String versionCode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("versionCode", versionCode);
        return get(url, null, params);
    }

    // ---- captchas ----

    /**
     * Fetches a picture captcha for the app; the reply's cookie identifies it.
     */
    public RequestBuilder buildMidRequest(String appId, String cookie) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        return get(ApiUrls.captchaUrl, cookie, params);
    }

    /**
     * Fetches a picture captcha into the view, showing the placeholder until it arrives.
     */
    public RequestBuilder buildImageRequest(String sessionCookie, ImageView imageView, int placeholderRes) {
        if (imageView != null) {
            imageView.setImageResource(placeholderRes);
        }
        return new RequestBuilder.Builder()
                .setUrl(ApiUrls.captchaUrl)
                .addHeader("Cookie", sessionCookie)
                .setImageTarget(imageView)
                .build();
    }

    // ---- phone login and registration ----

    /**
     * Asks whether the phone number has an account.
     */
    public RequestBuilder buildOptionalCookieRequest(String cookie, String appId, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("phone", phone);
        return post(ApiUrls.checkPhoneStatusUrl, cookie, params);
    }

    /**
     * Sends the login SMS code to a phone number that has an account.
     */
    public RequestBuilder buildSignedPhoneRequest(String appId, String phone, String cookie, String captcha) {
        return buildSignedCodeRequest(ApiUrls.sendLoginPhoneCodeUrl, appId, phone, cookie, captcha);
    }

    /**
     * Sends the registration SMS code to a phone number without an account.
     */
    public RequestBuilder buildSignedDataRequest(String appId, String phone, String cookie, String captcha) {
        return buildSignedCodeRequest(ApiUrls.sendRegPhoneCodeQuickUrl, appId, phone, cookie, captcha);
    }

    /**
     * Signs in with the phone number of the session and the SMS code.
     */
    public RequestBuilder buildPhoneSmsRequest(String cookie, String appId, String code, String password) {
        return buildCodeRequest(ApiUrls.loginByPhoneUrl, cookie, appId, code, password);
    }

    /**
     * Registers the phone number of the session with the SMS code.
     */
    public RequestBuilder buildPhoneCodeRequest(String cookie, String appId, String code, String password) {
        return buildCodeRequest(ApiUrls.quickRegByPhoneUrl, cookie, appId, code, password);
    }

    /**
     * Registers a phone number with a password.
     */
    public RequestBuilder buildPhoneRegisterRequest(String appId, String phone, String password, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("phone", phone);
        params.put("password", password);
        params.put("verifyCode", code);
        return post(ApiUrls.regPhoneUrl, null, params);
    }

    /**
     * Signs in with a user name, email or phone number and a password, with the picture captcha
     * when the server asked for one.
     */
    public RequestBuilder buildPasswordLoginRequest(String sessionCookie, String account, String password,
                                                    String captcha, boolean captchaNeeded) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", LoginConfig.appId);
        params.put("username", account);
        params.put("password", password);
        if (captchaNeeded) {
            params.put("captcha", captcha);
        }
        return post(ApiUrls.loginUrl, sessionCookie, params);
    }

    // ---- binding a phone ----

    public RequestBuilder sendBindPhoneCode(String cookie, String appId, String phone) {
        return buildPhoneRequest(ApiUrls.sendBindCodeUrl, cookie, appId, phone, null, null);
    }

    public RequestBuilder sendEditPhoneCode(String cookie, String appId, String phone, String editCode) {
        return buildPhoneRequest(ApiUrls.sendEditCodeUrl, cookie, appId, phone, null, editCode);
    }

    public RequestBuilder bindPhone(String cookie, String appId, String phone, String code) {
        return buildPhoneRequest(ApiUrls.bindPhoneUrl, cookie, appId, phone, code, null);
    }

    public RequestBuilder editPhone(String cookie, String appId, String phone, String code) {
        return buildPhoneRequest(ApiUrls.editPhoneUrl, cookie, appId, phone, code, null);
    }

    /**
     * Sends a code to the bound phone to confirm the user before a change.
     */
    public RequestBuilder buildSessionRequest(String cookie, String appId) {
        return buildAccountRequest(ApiUrls.sendVerifyCodeUrl, cookie, appId, null);
    }

    /**
     * Checks the code sent to the bound phone.
     */
    public RequestBuilder buildSmsBindRequest(String cookie, String appId, String code) {
        return buildAccountRequest(ApiUrls.checkPhoneVerifyCodeUrl, cookie, appId, code);
    }

    // ---- binding an email ----

    /**
     * Sends a code to the bound email to confirm the user before a change.
     */
    public RequestBuilder buildTokenRequest(String cookie, String appId) {
        return buildAccountRequest(ApiUrls.emailSendVerifyCodeUrl, cookie, appId, null);
    }

    /**
     * Checks the code sent to the bound email.
     */
    public RequestBuilder buildSmsSessionRequest(String cookie, String appId, String code) {
        return buildAccountRequest(ApiUrls.checkEmailVerifyCodeUrl, cookie, appId, code);
    }

    public RequestBuilder buildEmailCodeRequest(String cookie, String appId, String email) {
        return buildEmailRequest(ApiUrls.emailSendBindCodeUrl, cookie, appId, email, null, null);
    }

    public RequestBuilder buildEmailBindRequest(String cookie, String appId, String email, String code) {
        return buildEmailRequest(ApiUrls.bindEmailUrl, cookie, appId, email, code, null);
    }

    /**
     * Sends a code to the new email; code and from tell how the user was confirmed.
     */
    public RequestBuilder buildEmailRequest(String cookie, String appId, String email, String code, String from) {
        return buildEmailRequest(ApiUrls.emailSendEditCodeUrl, cookie, appId, email, code, from);
    }

    /**
     * Changes the bound email to the new one with the code sent to it.
     */
    public RequestBuilder buildEmailVerifyRequest(String cookie, String appId, String email, String code) {
        return buildEmailRequest(ApiUrls.editEmailUrl, cookie, appId, email, code, null);
    }

    // ---- passwords ----

    public RequestBuilder buildChangePasswordRequest(String cookie, String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", LoginConfig.appId);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return post(ApiUrls.passwordUrl, cookie, params);
    }

    /**
     * Sets the first password of an account that has none.
     */
    public RequestBuilder buildPasswordChangeRequest(String cookie, String appId, String password) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("password", password);
        return post(ApiUrls.setPasswordUrl, cookie, params);
    }

    /**
     * Starts finding a password: the user name with the picture captcha of the session.
     */
    public RequestBuilder buildUsernameCaptchaRequest(String captchaCookie, String username, String captcha) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", LoginConfig.appId);
        params.put("username", username);
        params.put("captcha", captcha);
        return post(ApiUrls.findTypeUrl, captchaCookie, params);
    }

    /**
     * Sends the password-finding code by the given way, "phone" or "email".
     */
    public RequestBuilder buildSessionSourceRequest(String cookie, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return post(ApiUrls.findSendCodeUrl, cookie, params);
    }

    /**
     * Checks the password-finding code sent by the given way.
     */
    public RequestBuilder buildCaptchaSessionRequest(String cookie, String type, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("verifyCode", code);
        return post(ApiUrls.findCheckCodeUrl, cookie, params);
    }

    /**
     * Sets the new password once the password-finding code was checked.
     */
    public RequestBuilder buildCaptchaVerifyRequest(String cookie, String type, String code, String password) {
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("verifyCode", code);
        params.put("password", password);
        return post(ApiUrls.findUrl, cookie, params);
    }

    // ---- avatar ----

    public RequestBuilder buildAvatarUploadRequest(String cookie, String path) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        return new RequestBuilder.Builder()
                .setUrl(ApiUrls.avatarUploadUrl)
                .addHeader("Cookie", cookie)
                .setFile("avatar", file)
                .buildPost();
    }

    // ---- shared shapes ----

    private RequestBuilder buildSignedCodeRequest(String url, String appId, String phone, String cookie, String captcha) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("phone", phone);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        return new RequestBuilder.Builder()
                .setUrl(url)
                .setSignedParams(params)
                .addHeader("Cookie", cookie)
                .buildPost();
    }

    private RequestBuilder buildCodeRequest(String url, String cookie, String appId, String code, String password) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("verifyCode", code);
        params.put("password", password);
        return post(url, cookie, params);
    }

    private RequestBuilder buildPhoneRequest(String url, String cookie, String appId, String phone, String code,
                                             String editCode) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(phone)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("phone", phone);
        params.put("verifyCode", code);
        params.put("editCode", editCode);
        return post(url, cookie, params);
    }

    private RequestBuilder buildEmailRequest(String url, String cookie, String appId, String email, String code,
                                             String from) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(email)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("email", email);
        params.put("verifyCode", code);
        params.put("from", from);
        return post(url, cookie, params);
    }

    private RequestBuilder buildAccountRequest(String url, String cookie, String appId, String code) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("verifyCode", code);
        return post(url, cookie, params);
    }

    private RequestBuilder get(String url, String cookie, Map<String, String> params) {
        return new RequestBuilder.Builder()
                .setUrl(url)
                .setParams(params)
                .addHeader("Cookie", cookie)
                .build();
    }

    private RequestBuilder post(String url, String cookie, Map<String, String> params) {
        return new RequestBuilder.Builder()
                .setUrl(url)
                .setParams(params)
                .addHeader("Cookie", cookie)
                .buildPost();
    }
}
