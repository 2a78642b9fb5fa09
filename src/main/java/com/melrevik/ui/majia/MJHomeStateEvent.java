package com.melrevik.ui.majia;

/**
 * Posted by the alternate home screen: alive true when one starts; alive false asks running
 * instances to finish.
 */
public class MJHomeStateEvent {
    public boolean alive;

    public MJHomeStateEvent(boolean alive) {
        this.alive = alive;
    }
}
