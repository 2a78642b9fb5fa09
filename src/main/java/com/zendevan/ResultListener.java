package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * Receives the outcome of a third-party (QQ) login. Failures pass null user and cookie.
 */
public interface ResultListener {

    void onResult(boolean success, User user, String cookie);
}
