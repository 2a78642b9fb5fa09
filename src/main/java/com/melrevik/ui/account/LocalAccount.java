package com.melrevik.ui.account;

import android.content.Context;

import com.melrevik.ui.account.model.Account;

/**
 * Writes the local account store that {@link Account} reads.
 */
public class LocalAccount extends Account {
    private static final int KEY_PHONE = 4;

    public LocalAccount() {
    }

    /**
     * Stores the value of the numbered field (see {@link Account} for the numbers).
     */
    public void saveUserInfo(int key, String value, Context context) {
        putUserInfo(key, value, context);
    }

    /**
     * Stores the phone number the account signed in with.
     */
    public void saveLoginInfo(String phone, Context context) {
        putUserInfo(KEY_PHONE, phone, context);
    }

    /**
     * Removes every stored field of the account.
     */
    public void logout(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
