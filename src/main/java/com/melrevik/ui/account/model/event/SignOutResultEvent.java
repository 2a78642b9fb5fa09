package com.melrevik.ui.account.model.event;

/**
 * Posted on the EventBus when the user signs out.
 */
public class SignOutResultEvent {
    public boolean success;
}
