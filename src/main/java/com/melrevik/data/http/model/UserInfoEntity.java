/*
 * Holds a user's profile: ids, name, phone, avatar, last token and IP, registration type, int
 * timestamps, points, sign-in state and cash tab switch.
 */
package com.melrevik.data.http.model;

import com.melrevik.ui.xingqiu.model.XQTabUserSwitch;

public class UserInfoEntity
{
	public String passid;
    public String uid;
    public String uname;
    public String phone;
    public String avatar;
    public String lastToken;
    public String lastIp;
    public String regType;
    public int addtime;
    public int lastLogin;
    public int jifen;
    public int signFinish;
    public XQTabUserSwitch casherTabUserStatus;
    
}
