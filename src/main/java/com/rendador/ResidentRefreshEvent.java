package com.rendador;

/**
 * Asks for a refresh of the resident notification.
 */
public class ResidentRefreshEvent {
}
