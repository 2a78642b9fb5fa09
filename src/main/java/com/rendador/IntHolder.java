/*
 * Wraps a single int set at construction, and has no accessor for it.
 */
package com.rendador;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
