package com.galdetix.gamezonesdk.bean;

/**
 * Login data handed to the game zone web page as JSON.
 */
public class LoginInfo {
    private String cookie;
    private String token;
    private String inviteCode;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
