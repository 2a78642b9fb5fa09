package com.we.interfaces;

/**
 * Stand-in for the ad SDK's listener of actions it asks the app to do (such as signing in).
 */
public interface OnMInteractiveListener {
    void onInteractive(String action);
}
