package com.melrevik.library.util.statistic;

/**
 * A named statistics event kept on a view or item until the click that reports it.
 */
public class ClickEvent {

    /**
     * The event id reported for the click.
     */
    public final String eventId;

    public ClickEvent(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return eventId;
    }
}
