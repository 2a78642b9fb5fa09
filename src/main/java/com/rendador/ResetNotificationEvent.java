package com.rendador;

/**
 * Asks the home screen to forget the notification type it was opened with.
 */
public class ResetNotificationEvent {
}
