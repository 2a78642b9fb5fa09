package com.melrevik.ui.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrevik.os.AppContext;

/**
 * The account signed in on this device, read from the local account store. Fields are kept as
 * strings under numbered keys: 1 user name, 2 user id, 3 last token, 4 phone, 5 pass id, 6 avatar
 * URL, 7 registration type, 9 login state ("1" signed in), 10 points, 11 sign-in finished ("1"
 * done today), 12 sign cookie.
 */
public class Account {
    /** Name of the SharedPreferences file holding the local account. */
    public static final String PREFS_NAME = "local_account";

    private static final int KEY_USER_ID = 2;
    private static final int KEY_PHONE = 4;
    private static final int KEY_LOGIN_STATE = 9;
    private static final int KEY_POINTS = 10;
    private static final int KEY_SIGN_FINISH = 11;

    private static final Account INSTANCE = new Account();

    protected Account() {
    }

    public static Account getExistedInstance() {
        return INSTANCE;
    }

    /**
     * Name of the preference holding the given numbered field.
     */
    public static String keyOf(int key) {
        return "user_info_" + key;
    }

    /**
     * @return the stored value of the numbered field, or "" when it is not stored.
     */
    public String getUserInfo(int key, Context context) {
        return getPreferences(context).getString(keyOf(key), "");
    }

    /**
     * @return true if an account (a user id) is stored on this device.
     */
    public boolean isLocalExisted() {
        return !TextUtils.isEmpty(getUserInfo(KEY_USER_ID, AppContext.getContext()));
    }

    /**
     * @return true if an account is stored and it is signed in.
     */
    public boolean isLocalAccountLogin(Context context) {
        return !TextUtils.isEmpty(getUserInfo(KEY_USER_ID, context))
                && "1".equals(getUserInfo(KEY_LOGIN_STATE, context));
    }

    /**
     * @return true if the stored account has a bound phone number.
     */
    public boolean hasPhone(Context context) {
        return !TextUtils.isEmpty(getUserInfo(KEY_PHONE, context));
    }

    /**
     * @return true if the stored account has finished today's sign-in.
     */
    public boolean isLocalAccountCheckin(Context context) {
        return "1".equals(getUserInfo(KEY_SIGN_FINISH, context));
    }

    public void setLocalAccountSignFinish(Context context, boolean finished) {
        putUserInfo(KEY_SIGN_FINISH, finished ? "1" : "0", context);
    }

    public void updateLocalAccountPoint(int point) {
        putUserInfo(KEY_POINTS, String.valueOf(point), AppContext.getContext());
    }

    /**
     * Stores the value of the numbered field.
     */
    protected void putUserInfo(int key, String value, Context context) {
        getPreferences(context).edit().putString(keyOf(key), value).apply();
    }

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
