package com.rendador;

/**
 * Posted when the home screen receives a new intent.
 */
public class NewIntentEvent {
}
