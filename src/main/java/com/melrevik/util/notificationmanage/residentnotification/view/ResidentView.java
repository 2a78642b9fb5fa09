package com.melrevik.util.notificationmanage.residentnotification.view;

import android.content.Intent;

import com.rendador.NotificationState;

/**
 * The resident notification as the presenter sees it. Every call passes the state to draw.
 */
public interface ResidentView {

    /**
     * Redraws the shown percent.
     */
    void updateSkin(NotificationState state);

    /**
     * Redraws the upgrade count.
     */
    void showNotification(NotificationState state);

    /**
     * Draws the whole notification.
     */
    void render(NotificationState state);

    void cancelNotification();

    /**
     * Redraws the clean text.
     */
    void updateText(NotificationState state);

    /**
     * Shows a push as a floating window.
     *
     * @param openIntent intent sent when the push is opened
     * @param yybIntent  intent of the download button, or null when the push has none
     */
    void showPushNotification(int pushId, String iconUrl, CharSequence title, CharSequence time,
                              CharSequence content, int style, Intent openIntent, Intent yybIntent);

    /**
     * Asks for fresh notification data.
     */
    void refreshNotification();

    /**
     * Redraws the management entrance icon.
     */
    void updateIcon(NotificationState state);
}
