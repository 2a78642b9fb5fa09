package com.melrevik.data.http.model;

/**
 * Reply of the user login request: a result code (0 means accepted) and the signed-in user.
 */
public class AutoLoginUserEntity
{
    public int code;
    public String msg;
    public UserInfoEntity userInfo;
}
