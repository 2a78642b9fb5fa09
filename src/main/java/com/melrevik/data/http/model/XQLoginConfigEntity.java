package com.melrevik.data.http.model;

/**
 * Task page login guide from the xqlm config ("taskPageGuide"): the red packet images shown after
 * sign-in and the texts of the login prompt. Gson fills the fields by their names.
 */
public class XQLoginConfigEntity {

    /**
     * Image shown when the red packet was already received.
     */
    public String hbReceived;

    /**
     * Image shown when the red packet was not received yet (a new user).
     */
    public String hbNoReceived;

    /**
     * Text above the login button; empty keeps the default.
     */
    public String loginTopText;

    /**
     * Text of the login button; empty keeps the default.
     */
    public String loginBtnText;
}
