package com.rendador;

/**
 * Posted when the management menu is toggled.
 */
public class MenuToggleEvent {
}
