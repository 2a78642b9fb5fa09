package com.melrevik.ui.account.model.event;

/**
 * Posted when the planet SDK reports the account cookie as invalid; code is the SDK's error code
 * (801 means the login is out of date).
 */
public class XqCookieInvalidEvent {
    public int code;

    public XqCookieInvalidEvent(int code) {
        this.code = code;
    }
}
