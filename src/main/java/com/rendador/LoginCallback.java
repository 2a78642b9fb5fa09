package com.rendador;

import com.zendevan.library1.model.User;

/**
 * Outcome of a union login: the signed-in user with its cookie header, or a failure.
 */
public interface LoginCallback {

    /**
     * @param cookie the cookie header value the user was fetched with
     */
    void onSuccess(String cookie, User user);

    void onFailure();
}
