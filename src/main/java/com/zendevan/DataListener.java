package com.zendevan;

/**
 * Told when the user starts a third-party login from the login screen.
 */
public interface DataListener {

    /**
     * @param type the login chosen: 1 for WeChat
     */
    void onThirdPartyLogin(int type);
}
