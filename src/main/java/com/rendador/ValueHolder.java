/*
 * Mutable holder for one string, set at construction.
 */
package com.rendador;

public class ValueHolder {

    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
