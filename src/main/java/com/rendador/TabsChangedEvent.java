package com.rendador;

/**
 * Posted when the bottom tabs of the home screen change.
 */
public class TabsChangedEvent {
}
