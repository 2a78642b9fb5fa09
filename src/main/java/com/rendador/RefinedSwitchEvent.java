package com.rendador;

/**
 * Carries the server switches of the refined app notification and floating window.
 */
public class RefinedSwitchEvent {

    public int refinedData;

    public int refinedWindow;

    public RefinedSwitchEvent(int refinedData, int refinedWindow) {
        this.refinedData = refinedData;
        this.refinedWindow = refinedWindow;
    }
}
