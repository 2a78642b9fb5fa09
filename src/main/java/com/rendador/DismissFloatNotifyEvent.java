package com.rendador;

/**
 * EventBus event asking the push service to dismiss its floating notification.
 */
public class DismissFloatNotifyEvent {
}
