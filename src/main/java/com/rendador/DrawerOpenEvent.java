package com.rendador;

/**
 * Posted when the side drawer of the home screen opens.
 */
public class DrawerOpenEvent {
}
