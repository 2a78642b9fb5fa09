package com.rendador;

/**
 * Asks the full-screen ad to close.
 */
public class DismissAdEvent {
}
