package com.rendador;

/**
 * Asks the home screen to open or close its side drawer.
 */
public class ToggleDrawerEvent {
}
