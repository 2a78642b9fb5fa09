/*
 * Immutable label paired with an on/off flag; toString returns only the label text.
 */
package com.rendador;

/**
 * boolean flag and a label
 */
public class LabeledFlag {

    public final String text;
    public final boolean enabled;

    public LabeledFlag(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return text;
    }
}
