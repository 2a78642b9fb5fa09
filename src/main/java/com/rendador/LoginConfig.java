/*
 * Holds the login SDK's global settings as mutable static fields and writes server-supplied switch
 * values and the union-login config to LoginPrefs.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;

public class LoginConfig {
    public static String channelId = "";

    /**
     * ApiUrls reads this only once, when it is first loaded, so it must be set before any URL is
     * used.
     */
    public static boolean debugMode = false;

    public static String appId = "";

    public static String appKey = "";

    public static String appSecret = "";

    public static boolean captchaEnabled = true;

    public static boolean unionLoginEnabled = true;


    public static String loginPackage = "com.loginsdk";

    /**
     * A null context writes nothing; otherwise each int goes to LoginPrefs under the key written
     * beside it.
     */
    public static void saveLoginSwitches(Context context, int noStatus,int cm,int sina,int qq, int weixin, int union){
        if (context == null){
            return;
        }
        LoginPrefs.saveInt(context,"showCaptcha",noStatus);
        LoginPrefs.saveInt(context,"openCMLogin",cm);
        LoginPrefs.saveInt(context,"openWXLogin",sina);
        LoginPrefs.saveInt(context,"openWXLogin",qq);
        LoginPrefs.saveInt(context,"openWXLogin",weixin);
        LoginPrefs.saveInt(context,"openUnionLogin",union);
    }

    public static void saveUnionLoginConfig(Context context, String jsonStr){
        if (context == null){
            return;
        }
        // A null or empty string is ignored, so any config saved earlier is kept.
        if (TextUtils.isEmpty(jsonStr)){
            return;
        }
        LoginPrefs.saveString(context,"unionLoginConfig",jsonStr);
    }
}
