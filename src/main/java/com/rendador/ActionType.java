package com.rendador;

/**
 * What tapping a promotion does.
 */
public enum ActionType {
}
