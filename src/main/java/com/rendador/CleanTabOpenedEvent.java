package com.rendador;

/**
 * Posted when the user opens the management tab to clean.
 */
public class CleanTabOpenedEvent {
}
