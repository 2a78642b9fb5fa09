package com.rendador;

import android.content.Context;

import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;

/**
 * The host app's account as the game SDK sees it: whether the user is logged in, the login
 * credentials and public profile to hand to game pages, and how to ask the user to log in.
 */
public interface LoginManager {

    boolean isLoggedIn();

    /**
     * Asks the user to log in; the context is the screen the request comes from.
     */
    void init(Context context);

    LoginInfo getLoginInfo();

    PublicUserInfo getPublicUserInfo();
}
