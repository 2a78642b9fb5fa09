/*
 * Copies an account entity field by field into the UserInfo model, renaming fields such as uid to
 * uId. A null entity yields null.
 */
package com.rendador;

import com.melrevik.data.http.model.UserInfoEntity;
import com.melrevik.ui.account.model.UserInfo;

public class UserInfoMapper {

    public UserInfo convertUserInfo(UserInfoEntity source) {
        UserInfo user = null;

        if (source != null) {
            user = new UserInfo();
            user.uId = source.uid;
            user.avatarURL = source.avatar;
            user.jifen = source.jifen;
            user.lastToken = source.lastToken;
            user.passId = source.passid;
            user.phone = source.phone;
            user.regType = source.regType;
            user.uName = source.uname;
            user.signFinish = source.signFinish;
            // Sign status and the cashier-tab user status are copied as they are, with no
            // conversion.
            user.casherTabUserStatus = source.casherTabUserStatus;
        }

        return user;
    }
}
