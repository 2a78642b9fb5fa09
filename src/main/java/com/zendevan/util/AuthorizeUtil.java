package com.zendevan.util;

import android.content.Context;

import com.zendevan.UserSdk;

/**
 * Whether the login screens must ask the user to agree to the license agreement and privacy
 * statement first; the host turns this off through the SDK's "show agreement" setting.
 */
public class AuthorizeUtil {

    public static boolean isRequired(Context context) {
        return UserSdk.getInstance().isShowAgreement();
    }
}
