package com.rendador;

/**
 * Common head of a stored record: two int keys and a long value fixed at construction.
 */
public class BaseRecord {
    protected final int id;
    protected final int type;
    protected final long time;

    public BaseRecord(int id, int type, long time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }
}
