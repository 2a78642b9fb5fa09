/*
 * Callback pair that either delivers an access token model or signals that the token is invalid.
 */
package com.rendador;

import com.melrevik.ui.infostream.model.AccessTokenModel;

public interface AccessTokenCallback {

    void onTokenReceived(AccessTokenModel token);

    void onTokenInvalid();
}
