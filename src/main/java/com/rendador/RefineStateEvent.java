package com.rendador;

/**
 * Carries the state of the refined app list to persist.
 */
public class RefineStateEvent {

    public int state;

    public int index;

    public RefineStateEvent(int state, int index) {
        this.state = state;
        this.index = index;
    }
}
