package com.we.model;

import com.we.interfaces.OnMInteractiveListener;

/**
 * Stand-in for the ad SDK's exchange of account actions with the app. There is no ad SDK in this
 * build, so it never asks for an action; the listener and the info are only kept.
 */
public class InteractiveModel {

    private static OnMInteractiveListener listener;
    private static InteractiveParams info;

    private InteractiveModel() {
    }

    public static void registerInteractiveListener(OnMInteractiveListener interactiveListener) {
        listener = interactiveListener;
    }

    public static void setInteractiveInfo(InteractiveParams params) {
        info = params;
    }
}
