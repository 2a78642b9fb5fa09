package com.rendador;

/**
 * Asks the home screen to refresh shortly.
 */
public class DelayedRefreshEvent {
}
