package com.rendador;

/**
 * Posted when a push template notification is cancelled.
 */
public class PushTemplateCancelEvent {
}
