/*
 * Holds one shared configuration for the user center. It stores colors, icons and visibility flags
 * copied from a Builder, QQ and WeChat login switches, a token and cookie from the server, and
 * slots for many listener callbacks. Building an instance, or calling applyConfig, copies the
 * Builder fields and then asks for the remote login config. The reply can switch QQ or WeChat
 * login off and supplies flToken, the cookie and the captcha flag. init must be called with a
 * context and app id before the page methods and network requests can work. Page methods delegate
 * to AccountHelper or start activities from the application context.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.rendador.LoginConfig;
import com.rendador.LoginResponseParser;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.PrivacyStatementActivity;
import com.zendevan.library1.model.ApiResponse;

import org.json.JSONObject;

/**
 * Entry point of the user center SDK: holds the UI configuration, login state and callbacks.
 */
public class UserSdk {
    /**
     * Built when the class loads, separately from the object getInstance returns. With default
     * Builder values neither login switch is on, so no config request is made.
     */
    public static UserSdk defaultInstance = new Builder().build();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserSdk instance;
    /**
     * Set to false by openPrivacyStatement and to true by showRedPacketPrivacy, recording which
     * entry last opened the privacy page.
     */
    public boolean fromRedPacket;
    /**
     * Stays true until a config reply with a non-empty flToken sets it from showCaptcha.
     */
    private boolean showCaptcha = true;
    /**
     * True only when enabled in the Builder and an app id is present; a config reply can later
     * switch it off.
     */
    private boolean qqLoginEnabled;
    private boolean wxLoginEnabled;
    /**
     * Filled from a config reply; stays null until a reply carries a non-empty flToken.
     */
    private String flToken;
    /**
     * Cookie header value sent with WeChat login, taken from the same config reply as flToken.
     */
    private String setCookie;
    private String qqAppId;
    private String wxAppId;
    private String ucKey;
    private String version;
    private Context appContext;
    private SessionHandler session;
    private CookieCallback cookieListener;
    private LoginCallback loginCallback;
    private LoginCallback altLoginCallback;
    private UserCallback captchaListener;
    private ThirdPartyListener thirdPartyListener;
    private OAuthCallback oauthCallback;
    private boolean processing = false;
    private boolean pending = false;
    private ResultListener resultListener;
    private UserInfoCallback userInfoCallback;
    private DataListener dataListener;
    private int backgroundColor;
    private int pageColor;
    private int primaryColor;
    private int textColor;
    private int hintColor;
    private Drawable backIcon;
    private Drawable backIconSelected;
    private int buttonColor;
    private int buttonPressedColor;
    private int linkColor;
    private int accentColor;
    private int titleColor;
    private int navTextColor;
    private int dividerColor;
    private int maskColor;
    private boolean showLogo;
    private boolean showSubTitle;
    private boolean showBackButton;
    private boolean showAgreement;
    private boolean showPrivacy;

    private boolean showRegister;

    private boolean enabled = true;
    private boolean verifying = false;
    private boolean privacyAccepted = false;

    private StatusListener loginListener;

    /**
     * Copies every Builder field, applies the app id rule to both login switches and sets the
     * global channel id before asking for remote config.
     */
    private UserSdk(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.pageColor = builder.pageColor;
        this.primaryColor = builder.primaryColor;
        this.textColor = builder.textColor;
        this.hintColor = builder.hintColor;
        this.backIcon = builder.backIcon;
        this.backIconSelected = builder.backIconSelected;
        this.buttonColor = builder.buttonColor;
        this.buttonPressedColor = builder.buttonPressedColor;
        this.linkColor = builder.linkColor;
        this.accentColor = builder.accentColor;
        this.titleColor = builder.titleColor;
        this.navTextColor = builder.navTextColor;
        this.dividerColor = builder.dividerColor;
        this.maskColor = builder.maskColor;
        this.showLogo = builder.showLogo;
        this.showSubTitle = builder.showSubTitle;
        this.showBackButton = builder.showBackButton;
        this.showAgreement = builder.showAgreement;
        this.showPrivacy = builder.showPrivacy;
        this.qqAppId = builder.qqAppId;
        this.wxAppId = builder.wxAppId;
        this.showRegister = builder.showRegister;
        // A switch needs both the Builder flag and a non-empty id. For example, qqLoginEnabled
        // true with qqAppId null gives false.
        this.qqLoginEnabled = builder.qqLoginEnabled && !TextUtils.isEmpty(qqAppId);
        this.wxLoginEnabled = builder.wxLoginEnabled && !TextUtils.isEmpty(wxAppId);
        this.ucKey = builder.ucKey;
        this.version = builder.version;
        // Written to shared static config, so every instance built later overwrites the channel
        // id. It is null when setUcKey was never called.
        LoginConfig.channelId = builder.ucKey;
        // The request goes through NetRequests, which drops it if initHandler has not yet run.
        requestLoginConfig();
    }

    public static UserSdk getInstance() {
        // Builds from default Builder values, so real configuration needs a later applyConfig
        // call.
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    public void clearCookieListener() {
        cookieListener = null;
    }

    public void init(Context context, String appId) throws NullPointerException {
        // Throws before touching any state. A failed init leaves appContext null, and
        // openPrivacyStatement and openChangeAvatar then return early.
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new NullPointerException("UserSDK init failed,context or mid == null");
        }
        // Keeps only the application context, which outlives any Activity passed in.
        appContext = context.getApplicationContext();
        PrefsUtil.init(context.getApplicationContext());
        //init the Handler on the main looper
        NetRequests.initHandler(appContext);
        // Becomes the mid parameter in every signed request built by NetRequests.
        LoginConfig.appId = appId;
    }

    /**
     * Replaces the whole configuration on the existing instance, including any switch the server
     * turned off, and sends a fresh config request.
     */
    public void applyConfig(UserSdk.Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.pageColor = builder.pageColor;
        this.primaryColor = builder.primaryColor;
        this.textColor = builder.textColor;
        this.hintColor = builder.hintColor;
        this.backIcon = builder.backIcon;
        this.backIconSelected = builder.backIconSelected;
        this.buttonColor = builder.buttonColor;
        this.buttonPressedColor = builder.buttonPressedColor;
        this.linkColor = builder.linkColor;
        this.accentColor = builder.accentColor;
        this.titleColor = builder.titleColor;
        this.navTextColor = builder.navTextColor;
        this.dividerColor = builder.dividerColor;
        this.maskColor = builder.maskColor;
        this.showLogo = builder.showLogo;
        this.showSubTitle = builder.showSubTitle;
        this.showBackButton = builder.showBackButton;
        this.showAgreement = builder.showAgreement;
        this.showPrivacy = builder.showPrivacy;
        this.qqAppId = builder.qqAppId;
        this.wxAppId = builder.wxAppId;
        this.qqLoginEnabled = builder.qqLoginEnabled && !TextUtils.isEmpty(qqAppId);
        this.showRegister = builder.showRegister;
        this.wxLoginEnabled = builder.wxLoginEnabled && !TextUtils.isEmpty(wxAppId);
        this.ucKey = builder.ucKey;
        this.version = builder.version;
        LoginConfig.channelId = builder.ucKey;
        requestLoginConfig();
    }

    /**
     * Skips the request when both switches are off. A reply can therefore never turn on a switch
     * that is already off.
     */
    public void requestLoginConfig() {
        if (qqLoginEnabled || wxLoginEnabled) {
            NetRequests.requestUserInfo(new LoginResponseParser() {
                @Override
                public void onSuccess(Object value) {
                    // onSuccess hands the reply to the base parser unchanged; the parsing is done
                    // in onDelivered.
                    deliverSuccess((ApiResponse) value);
                }

                @Override
                public void onDelivered(Object value) {
                    parseConfig((ApiResponse) value);
                }

                // Only a reply with a non-empty flToken updates state; otherwise every field stays
                // as before. For example, with wxLoginEnabled true, openWXLogin " 1 " trims to 1
                // and keeps it on, while 0 or a missing key turns it off until applyConfig resets
                // it.
                public void parseConfig(ApiResponse value) {
                    try {
                        JSONObject obj = new JSONObject(value.data);
                        final String flToken = obj.optString("flToken").trim();
                        if (!TextUtils.isEmpty(flToken)) {
                            UserSdk.this.flToken = flToken;
                            UserSdk.this.setCookie = value.Set_Cookie;
                            final String captcha = obj.optString("showCaptcha");
                            // optString never returns null for a missing key, so trim works and
                            // the result is false. Any value but 1 turns the captcha off.
                            UserSdk.this.showCaptcha = "1".equals(captcha.trim());
                            // Each switch is only narrowed: the reply is read for it only while it
                            // is already on.
                            if (UserSdk.this.wxLoginEnabled) {
                                final String weixinEnabled = obj.optString("openWXLogin");
                                UserSdk.this.wxLoginEnabled = "1".equals(weixinEnabled.trim());
                            }
                            if (UserSdk.this.qqLoginEnabled) {
                                final String qqEnabled = obj.optString("openQQLogin");
                                UserSdk.this.qqLoginEnabled = "1".equals(qqEnabled.trim());
                            }
                        }
                    } catch (Exception e) {
                        // A reply whose data does not parse as JSON is printed here, and every
                        // field keeps its earlier value.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception error) {
                    super.onError(error);
                }

                public void deliverSuccess(ApiResponse value) {
                    // Forwards to LoginResponseParser.onSuccess from inside the anonymous class.
                    super.onSuccess(value);
                }
            });
        }
    }

    public String getFlToken() {
        return flToken;
    }

    public String getSetCookie() {
        return setCookie;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public boolean isShowSubTitle() {
        return showSubTitle;
    }

    public int getPageColor() {
        return pageColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getButtonPressedColor() {
        return buttonPressedColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * The three item getters return titleColor, navTextColor and dividerColor, in that order.
     */
    public int getItemTextColor() {
        return titleColor;
    }

    public int getItemNormalColor() {
        return navTextColor;
    }

    public int getItemPressedColor() {
        return dividerColor;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public boolean isShowAgreement() {
        return showAgreement;
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public boolean isQqLoginEnabled() {
        return qqLoginEnabled;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isWxLoginEnabled() {
        return wxLoginEnabled;
    }

    /**
     * Whether the user agreed to the privacy statement in this run; false until
     * {@link #setPrivacyAccepted(boolean)} records it.
     */
    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        // Kept only in memory; nothing here saves it.
        this.privacyAccepted = privacyAccepted;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public void setAltLoginCallback(LoginCallback loginCallback) {
        this.altLoginCallback = loginCallback;
    }

    public LoginCallback getAltLoginCallback() {
        return altLoginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public SessionHandler getSession() {
        return session;
    }

    public void setSession(SessionHandler session) {
        this.session = session;
    }

    public ThirdPartyListener getThirdPartyListener() {
        return thirdPartyListener;
    }

    /**
     * The cookie is saved under the Cookie key, and the web url fetched, only for a non-null
     * listener. Clearing with null leaves the saved cookie alone. Both calls use appContext, so
     * init must come first.
     */
    public void setThirdPartyListener(ThirdPartyListener listener, String cookie) {
        this.thirdPartyListener = listener;
        if (listener != null) {
            PrefsUtil.save(appContext, "Cookie", cookie);
            AccountHelper.fetchWebUrl(appContext);
        }
    }

    public CookieCallback getCookieListener() {
        return cookieListener;
    }

    public void setCookieListener(CookieCallback listener, String cookie) {
        this.cookieListener = listener;
        // Saves the cookie even when the listener is null, unlike setThirdPartyListener.
        PrefsUtil.save(appContext, "Cookie", cookie);
    }

    public void setCaptchaListener(UserCallback captchaListener) {
        this.captchaListener = captchaListener;
    }

    public UserCallback getCaptchaListener() {
        return captchaListener;
    }

    public void setOauthCallback(OAuthCallback oauthCallback) {
        this.oauthCallback = oauthCallback;
    }

    public OAuthCallback getBindCallback() {
        return oauthCallback;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public void setUserInfoCallback(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    public UserInfoCallback getUserInfoCallback() {
        return userInfoCallback;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    public void openLoginPage() {
        // Same call as openRegisterPage: both go to AccountHelper.openLogin.
        AccountHelper.openLogin(appContext);
    }

    public void loginByWechat() {
        AccountHelper.openLoginWithAction(appContext, "action_login_by_wechat");
    }

    public void openPrivacyStatement() {
        // Returns early before init, since appContext is null until then.
        if (appContext == null) return;
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        Intent intent = new Intent(appContext, PrivacyStatementActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        fromRedPacket = false;
    }

    /**
     * Passes the image and button texts as extras, and sets fromRedPacket to true after starting
     * the page.
     */
    public void showRedPacketPrivacy(String img, String btn) {
        if (appContext == null) return;
        Intent intent = new Intent(appContext, PrivacyStatementActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("key_from_red_packet", true)
                .putExtra("key_img_text", img)
                .putExtra("key_btn_text", btn);
        appContext.startActivity(intent);
        fromRedPacket = true;
    }

    public void openRegisterPage() {
        AccountHelper.openLogin(appContext);
    }

    public void openChangeAvatar() {
        if (appContext == null) return;
        Intent intent = new Intent(appContext, ChangeAvatorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Opens the login flow page.
     *
     * @param activity the activity that starts the page
     */
    public void openLoginFlow(Activity activity) {
        // Unlike the other page methods, this one uses the caller's Activity rather than
        // appContext.
        AccountHelper.openBindPage(activity, 2);
    }

    public void openForgotPassword() {
        // Calls AccountHelper.logout with the application context and does nothing else.
        AccountHelper.logout(appContext);
    }

    public void openPhoneLogin() {
        AccountHelper.openPasswordPage(appContext);
    }

    public void initThirdParty(Context context) {
        // A null context is ignored; only the application context is passed on.
        if (context != null) {
            ThirdPartyHelper.initialize(context.getApplicationContext());
        }
    }

    public void reportThirdPartyEvent(Context context, String eventId, String bizId, String eventValue) {
        if (context != null) {
            ThirdPartyHelper.report(context.getApplicationContext(), eventId, bizId, eventValue);
        }
    }

    /**
     * Sends the "com.usercenter.loginsuccess" broadcast, limited to this app's package.
     */
    public void sendLoginSuccessBroadcast(Context context) {
        if (context == null) return;
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        // setPackage limits delivery to receivers in this app. With no package name, the broadcast
        // goes to any matching receiver.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setAction("com.usercenter.loginsuccess");
        context.sendBroadcast(intent);
    }

    public void dismissProgress() {
        // ProgressHelper.dismiss repeats this check and also swallows errors.
        if (LoadingDialog.isShowing()) {
            ProgressHelper.dismiss();
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public void setLoginListener(StatusListener loginListener) {
        this.loginListener = loginListener;
    }

    public StatusListener getLoginListener() {
        return loginListener;
    }

    /**
     * Builder for the {@link UserSdk} configuration.
     */
    public static class Builder {
        /**
         * These defaults apply for every setter that is not called. All colors are opaque except
         * maskColor.
         */
        private int backgroundColor = Color.rgb(255, 255, 255);
        private int textColor = Color.rgb(84, 84, 84);
        private int hintColor = Color.rgb(175, 175, 175);
        private int primaryColor = Color.rgb(48, 151, 253);
        private int pageColor = Color.rgb(245, 245, 245);
        private Drawable backIcon;
        private Drawable backIconSelected;
        private int buttonColor = Color.rgb(27, 157, 255);
        private int buttonPressedColor = Color.rgb(116, 193, 252);
        private int linkColor = Color.rgb(27, 157, 255);
        private int accentColor = Color.rgb(42, 149, 230);
        private int titleColor = Color.rgb(51, 51, 51);
        private int navTextColor = Color.rgb(255, 255, 255);
        private int dividerColor = Color.rgb(237, 237, 237);
        /**
         * Alpha 102 of 255 gives a black overlay at 40 percent opacity.
         */
        private int maskColor = Color.argb(102, 0, 0, 0);
        private boolean showLogo = true;
        private boolean showSubTitle = true;
        private boolean showBackButton = true;
        private boolean showAgreement = true;
        private boolean showPrivacy = true;
        /**
         * QQ defaults on and WeChat off, but either switch stays off in UserSdk without its app
         * id.
         */
        private boolean qqLoginEnabled = true;
        private boolean showRegister = true;
        private boolean wxLoginEnabled = false;
        private String qqAppId;
        private String wxAppId;

        private String ucKey;
        private String version;

        public Builder() {
        }

        public UserSdk build() {
            return new UserSdk(this);
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setShowSubTitle(boolean showSubTitle) {
            this.showSubTitle = showSubTitle;
            return this;
        }

        public Builder setQqLoginEnabled(boolean qqLoginEnabled) {
            this.qqLoginEnabled = qqLoginEnabled;
            return this;
        }

        public Builder setBackIcon(Drawable backIcon) {
            this.backIcon = backIcon;
            return this;
        }

        public Builder setBackIconSelected(Drawable backIconSelected) {
            this.backIconSelected = backIconSelected;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setHintColor(int hintColor) {
            this.hintColor = hintColor;
            return this;
        }

        public Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder setPageColor(int pageColor) {
            this.pageColor = pageColor;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            // Empty ids are ignored, so an id set earlier cannot be cleared here; setQqAppId has
            // no such check.
            if (!TextUtils.isEmpty(wxAppId)) {
                this.wxAppId = wxAppId;
            }
            return this;
        }

        /**
         * @param ucKey UC key, must not be empty
         * @return the Builder
         */
        public Builder setUcKey(String ucKey) {
            // Rejects a null or empty key at once with IllegalArgumentException.
            if (TextUtils.isEmpty(ucKey)) {
                throw new IllegalArgumentException("UCKey is invalid!");
            }
            this.ucKey = ucKey;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setWxLoginEnabled(boolean wxLoginEnabled) {
            this.wxLoginEnabled = wxLoginEnabled;
            return this;
        }
    }
}
