package com.rendador;

/**
 * Posted when the management tab's menu button is tapped: the home screen toggles its side drawer.
 */
public class MenuToggleEvent extends ToggleDrawerEvent {
}
