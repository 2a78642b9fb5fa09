package com.melrevik.util.notificationmanage.residentnotification.view;

/**
 * The view behind the resident notification.
 */
public interface ResidentNotificationView extends ResidentView {
}
