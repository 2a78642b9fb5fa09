package com.zendevan;

/**
 * Receives whether getting the cookie succeeded, plus the cookie itself.
 */
public interface CookieCallback {
    /**
     * @param success true for success, false for failure.
     * @param cookie  the cookie
     */
    void onResult(boolean success, String cookie);
}
