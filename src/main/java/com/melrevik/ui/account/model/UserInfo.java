/*
 * Plain mutable holder for a user's profile, token, cookie and sign-in fields plus a tab status
 * object; it carries no logic.
 */
package com.melrevik.ui.account.model;

import com.melrevik.ui.xingqiu.model.XQTabUserSwitch;

public class UserInfo {
    public String avatarURL;
    public XQTabUserSwitch casherTabUserStatus;
    public int jifen;
    public String uId;
    public String lastToken;
    public String passId;
    public String phone;
    public String regType;
    public String signcookie;
    public int signFinish;
    public String signin;
    public String uName;
}
