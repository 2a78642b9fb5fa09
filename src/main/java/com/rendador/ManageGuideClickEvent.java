package com.rendador;

/**
 * Posted when the user taps the management guide.
 */
public class ManageGuideClickEvent {
}
