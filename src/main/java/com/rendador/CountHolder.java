/*
 * Holds a single mutable int count, zero until it is set.
 */
package com.rendador;

public class CountHolder {
    public int count;
}
