package com.rendador;

public class ApiUrls {

    private static boolean useHttp = LoginConfig.debugMode;

    private static final String scheme = useHttp ? "http://" : "https://";

    /**
     * Declared after scheme because static fields are initialized in textual order, and this value
     * needs scheme already set.
     */
    private  static  final String baseUrl = scheme + "passport.example" ;

    /**
     * Spells out scheme and host instead of using baseUrl; the resulting string is the same as
     * baseUrl + "/clientapi/check/faction".
     */
    public static final String checkFactionUrl = scheme + "passport.example" + "/clientapi/check/faction";

    public static final String loginUrl = baseUrl + "/clientapi/login";

    public static final String phoneLoginUrl = baseUrl + "/clientapi/phone/login";

    public static final String qqRemoteUrl = baseUrl + "/clientapi/qq/remote";

    /**
     * Its path lies outside the "/clientapi" prefix most of the other endpoints share.
     */
    public static final String weixinLoginUrl = scheme + "passport.example" + "/weixin/loginSDK";

    public static final String chinaMobileUrl = scheme + "passport.example" + "/oauth/chinaMobile";

    public static final String checkRegCodeUrl = baseUrl + "/clientapi/phone/checkRegCode";

    public static final String regPhoneUrl = baseUrl + "/clientapi/reg/phone";

    public static final String quickRegPhoneUrl = baseUrl + "/clientapi/phone/quickReg";

    public static final String regEmailUrl = baseUrl + "/clientapi/reg/email";

    /**
     * The phone code endpoints are split by purpose (verify, bind, edit), and the email ones below
     * follow the same pattern.
     */
    public static final String sendVerifyCodeUrl = baseUrl + "/clientapi/phone/sendVerifyCode";

    public static final String sendBindCodeUrl = baseUrl + "/clientapi/phone/sendBindCode";

    public static final String sendEditCodeUrl = baseUrl + "/clientapi/phone/sendEditCode";

    public static final String bindPhoneUrl = baseUrl + "/clientapi/phone/bind";

    public static final String editPhoneUrl = baseUrl + "/clientapi/phone/edit";

    public static final String emailSendVerifyCodeUrl = baseUrl + "/clientapi/email/sendVerifyCode";

    public static final String emailSendBindCodeUrl = baseUrl + "/clientapi/email/sendBindCode";

    public static final String emailSendEditCodeUrl = baseUrl + "/clientapi/email/sendEditCode";

    public static final String bindEmailUrl = baseUrl + "/clientapi/email/bind";

    public static final String editEmailUrl = baseUrl + "/clientapi/email/edit";

    public static final String setPasswordUrl = baseUrl + "/clientapi/password/setPassword";

    public static final String passwordUrl = baseUrl + "/clientapi/password";

    public static final String authorizeUrl = baseUrl + "/clientapi/authorize";

    public static final String captchaUrl = baseUrl + "/captcha";

    public static final String userInfoUrl = baseUrl + "/clientapi/user/info";

    public static final String checkPhoneVerifyCodeUrl = baseUrl + "/clientapi/phone/checkVerifyCode";

    public static final String checkEmailVerifyCodeUrl = baseUrl + "/clientapi/email/checkVerifyCode";

    public static final String upgradeAuthorizeUrl = baseUrl + "/clientapi/authorize/upgrade";

    /**
     * The "find" endpoints form a separate path group under "/clientapi/find".
     */
    public static final String findTypeUrl = baseUrl + "/clientapi/find/type";

    public static final String findUrl = baseUrl + "/clientapi/find/find";

    public static final String findSendCodeUrl = baseUrl + "/clientapi/find/sendcode";

    public static final String findCheckCodeUrl = baseUrl + "/clientapi/find/checkcode";

    public static final String avatarUploadUrl = baseUrl + "/clientapi/avatar/upload";

    public static final String avatarUrl = baseUrl + "/clientapi/avatar/url";

    public static final String checkPhoneStatusUrl = baseUrl + "/clientapi/check/phoneStatus";

    public static final String checkCaptchaEnabledUrl = baseUrl + "/clientapi/check/isEnableShowCaptcha";

    /**
     * Adds "/quick" to the path of sendRegCodeUrl, so the two are distinct endpoints.
     */
    public static final String sendRegCodeQuickUrl = baseUrl + "/clientapi/phone/sendRegCode/quick";

    public static final String sendRegCodeUrl = baseUrl + "/clientapi/phone/sendRegCode";

    public static final String sendLoginCodeUrl = baseUrl + "/clientapi/phone/sendLoginCode";

    public static final String unionLoginConfigUrl = baseUrl + "/clientapi/UnionLogin/GetConfig";

    public static final String unionLoginUrl = baseUrl + "/clientapi/UnionLogin";

    public static final String sendRegPhoneCodeQuickUrl = baseUrl + "/clientapi/phone/sendRegPhoneCode/quick";

    public static final String sendLoginPhoneCodeUrl = baseUrl + "/clientapi/phone/sendLoginPhoneCode";

    public static final String loginByPhoneUrl = baseUrl + "/clientapi/phone/LoginByPhone";

    public static final String quickRegByPhoneUrl = baseUrl + "/clientapi/phone/QuickRegByPhone";

    /**
     * Its path differs from unionLoginConfigUrl only in letter case, so the two constants are
     * different strings.
     */
    public static final String unionLoginGetConfigUrl = baseUrl + "/clientapi/unionLogin/getConfig";

}
