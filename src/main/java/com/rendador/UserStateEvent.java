package com.rendador;

/**
 * Posted on the event bus when the user's state changes: the login state, or the state of an app
 * in a list (identified by its package name and list position).
 */
public class UserStateEvent {

    /** The new state, handed to web pages as is. */
    public int state;

    /** Whether the event carries an app to act on. */
    public boolean valid;

    /** The app's package name. */
    public String packageName;

    /** The app's position in the list it is shown in; the receiver may correct it. */
    public int position;

    /** The user has just logged in. */
    public boolean loginChanged;

    /** The user has just logged out. */
    public boolean logoutChanged;
}
