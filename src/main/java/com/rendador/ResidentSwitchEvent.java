package com.rendador;

/**
 * Tells the running resident notification that its stored on/off switch was changed.
 */
public class ResidentSwitchEvent {
}
