/*
 * Contract for signing in with a cookie and user, or silently with only a cookie, delivering the
 * UserInfo to an Rx Subscriber.
 */
package com.rendador;

import com.melrevik.ui.account.model.UserInfo;
import com.zendevan.library1.model.User;

import rx.Subscriber;

public interface SignInRepository {

    void signInWithUser(String signCookie, User user, int signType, Subscriber<UserInfo> subscriber);

    void autoSignIn(String signCookie, Subscriber<UserInfo> subscriber);

}
