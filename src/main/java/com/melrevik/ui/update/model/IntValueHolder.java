/*
 * Mutable box around a single int, so the value can be changed after the box is handed out.
 */
package com.melrevik.ui.update.model;

public class IntValueHolder {
    public int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
