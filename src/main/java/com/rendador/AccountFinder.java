package com.rendador;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

/**
 * Looks up the app's sync account.
 */
public class AccountFinder {

    private static final String ACCOUNT_TYPE = "com.androidmarket.dingzhi";

    /**
     * The app's account called name, or null when there is none or the lookup is not allowed.
     */
    public static Account findAccount(AccountManager accountManager, String name) {
        if (accountManager == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
                if (name.equals(account.name)) {
                    return account;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
