package com.melrevik.ui.search;

/**
 * Posted when the clean-search screen should hide its keyboard.
 */
public class ClearSearchEvent {
}
