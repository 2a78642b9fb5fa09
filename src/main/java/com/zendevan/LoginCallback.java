package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * Receives the outcome of a login, with the user and its cookie text.
 */
public interface LoginCallback {
    /**
     * Notifies user login result.
     *
     * @param success    true for success, false for fail.
     * @param user       the logged-in user
     * @param cookieText the cookie text
     */
    void onResult(boolean success, User user, String cookieText);
}
