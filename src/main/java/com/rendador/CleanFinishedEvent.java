package com.rendador;

/**
 * Posted when a junk clean has finished.
 */
public class CleanFinishedEvent {

    /**
     * Tab the management page switches to when it receives the event.
     */
    public int code;
}
