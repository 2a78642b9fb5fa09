/*
 * Receives what UserInfoClient.UserInfoCallback reports: the parsed User with the request tag, or
 * a failure code and message.
 */
package com.rendador;

import com.zendevan.library1.model.User;

public interface UserInfoListener {

    /**
     * type is the tag that was passed to fetchUserInfo.
     */
    void onUserInfo(User user, String type);
    void onFailure(int errCode, String errMsg);
    void onFinish();
}
