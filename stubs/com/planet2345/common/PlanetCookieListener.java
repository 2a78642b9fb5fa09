package com.planet2345.common;

/**
 * Stand-in for the task SDK's listener of an invalid sign-in cookie.
 */
public interface PlanetCookieListener {
    void onError(int code, String message);
}
