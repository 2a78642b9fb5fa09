package com.melrevik.ui.majia;

/**
 * Posted between the home screens; finish true asks the receiving home screen to close.
 */
public class MajiaEvent {
    public boolean finish;

    public MajiaEvent(boolean finish) {
        this.finish = finish;
    }
}
