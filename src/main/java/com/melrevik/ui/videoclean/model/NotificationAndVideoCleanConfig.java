package com.melrevik.ui.videoclean.model;

/**
 * Server switches of the notification cleaning and the video cleaning: 1 on, 0 off.
 */
public class NotificationAndVideoCleanConfig {
    public int notificationClean;
    public int videoClean;
}
