package com.melrevik.ui.account;

import android.database.MatrixCursor;

import com.melrevik.ui.account.model.UserInfo;

/**
 * One-row cursor that {@link AccountProviderNew} returns to other apps: the local account's
 * fields, one column each.
 */
public class AccountCursor extends MatrixCursor {

    /**
     * Column names, in row order.
     */
    public static final String[] COLUMNS = {
            "uId", "uName", "passId", "phone", "avatarURL", "lastToken", "regType", "signin", "signcookie"
    };

    public AccountCursor() {
        super(COLUMNS);
    }

    /**
     * Adds the account as the cursor's row.
     */
    public void setData(UserInfo info) {
        if (info == null) {
            return;
        }
        addRow(new Object[]{
                info.uId, info.uName, info.passId, info.phone, info.avatarURL,
                info.lastToken, info.regType, info.signin, info.signcookie
        });
    }
}
