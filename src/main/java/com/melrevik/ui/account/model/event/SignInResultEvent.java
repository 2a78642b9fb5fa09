package com.melrevik.ui.account.model.event;

/**
 * Posted on the EventBus when a sign-in finishes.
 */
public class SignInResultEvent {
    public boolean success;
    /** How the user signed in. */
    public int userType;
    /** Entry that asked for the sign-in; 10 is the red packet. */
    public int keyFrom;
}
