package com.rendador;

import android.graphics.Bitmap;

import com.zendevan.UserInfoCallback;

/**
 * Follows a sign-in by SMS code: the phone check, the SMS, the picture captcha, the registration
 * and the signed-in user.
 */
public interface AuthListener extends UserInfoCallback, UserInfoListener {

    void onPhoneCheckStart();

    /**
     * @param registered whether the phone already has an account
     */
    void onPhoneChecked(String phone, boolean registered);

    void onPhoneCheckFailed(int code, String msg);

    /**
     * @param withCaptcha whether a picture captcha was sent with the request
     */
    void onSmsSending(boolean withCaptcha);

    void onSmsSent(boolean withCaptcha);

    void onSmsFailed(boolean withCaptcha, int code, String msg);

    /**
     * The SMS needs a picture captcha first.
     */
    void onCaptchaRequired();

    void onCaptchaLoading();

    void onCaptchaLoaded(Bitmap bitmap);

    void onCaptchaFailed(int code, String msg);

    void onRegisterStart();

    void onRegisterFailed(int code, String msg);

    void onFailure(int errCode, String errMsg);

    void onFinish();
}
