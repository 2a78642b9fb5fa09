package com.melrevik.library.util.statistic;

/**
 * Creates the click events that views and items carry for {@link StatisticReporter}.
 */
public class StatisticEventBuilder {

    public static ClickEvent build(String eventId) {
        return new ClickEvent(eventId);
    }

    public static ClickEvent create(String eventId) {
        return build(eventId);
    }
}
