/*
 * Receives a logged-in user together with its cookie string.
 */
package com.zendevan;

import com.zendevan.library1.model.User;

public interface UserInfoCallback {

    void onUserInfo(User user, String cookie);

}
