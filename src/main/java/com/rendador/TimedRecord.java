/*
 * Holds a timestamp and an AttrResolver listener, with toString returning the label field.
 */
package com.rendador;

public class TimedRecord {
    private long timestamp;

    private AttrResolver listener;

    private String label;

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * The timestamp is stored as given, with no unit or range check.
     */
    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public void setListener(AttrResolver attrResolver) {
        this.listener = attrResolver;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
