/*
 * Scan group record that passes type, count and size to BaseRecord, with setters for its own type
 * and count fields.
 */
package com.rendador;

public class ScanGroup2 extends BaseRecord {
    private int type;
    private int count;

    public ScanGroup2(int type, int count, long size) {
        super(type, count, size);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
