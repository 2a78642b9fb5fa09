package com.rendador;

/**
 * Holds one mutable text string, set at construction.
 */
public class Label {
    public String text;

    public Label(final String text) {
        this.text = text;
    }
}
