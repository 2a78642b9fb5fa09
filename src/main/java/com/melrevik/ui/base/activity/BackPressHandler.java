package com.melrevik.ui.base.activity;

/**
 * Handler of back press event.
 */
public interface BackPressHandler {

    /**
     * @return return true if handled.
     */
    boolean handleBackPress();
}
