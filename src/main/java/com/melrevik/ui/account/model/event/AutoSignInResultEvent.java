package com.melrevik.ui.account.model.event;

/**
 * Posted on the EventBus when a silent sign-in with the stored cookie ends.
 */
public class AutoSignInResultEvent {
    public boolean success;
}
