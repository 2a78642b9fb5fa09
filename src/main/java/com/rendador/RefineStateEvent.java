package com.rendador;

/**
 * The refined-app switches of the zs config (posted when it arrives), which the recommend page
 * persists: {@link #state} is the refined-data switch (0 fetches nothing), {@link #index} the
 * refined-window switch.
 */
public class RefineStateEvent {

    public int state;

    public int index;

    public RefineStateEvent(int state, int index) {
        this.state = state;
        this.index = index;
    }
}
