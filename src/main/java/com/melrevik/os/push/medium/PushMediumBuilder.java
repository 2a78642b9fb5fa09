package com.melrevik.os.push.medium;

import com.melrevik.os.push.model.PushNotificationState;

/**
 * Carries a filled push notification model to the notification display.
 */
public class PushMediumBuilder {

    private PushNotificationState state;

    /**
     * Takes the filled model; returns this builder for the display.
     */
    public PushMediumBuilder build(PushNotificationState state) {
        this.state = state;
        return this;
    }

    /**
     * The model given to {@link #build(PushNotificationState)}, or null.
     */
    public PushNotificationState getState() {
        return state;
    }
}
