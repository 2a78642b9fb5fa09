package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * Told the result of binding a phone or email: after a bind, AccountHelper refreshes the user
 * and passes it here with its cookie, or false with null user and cookie when that fails.
 */
public interface OAuthCallback {

    void onResult(boolean success, User user, String cookie);
}
