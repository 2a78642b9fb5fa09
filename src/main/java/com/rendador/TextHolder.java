/*
 * Holds one mutable string, null until it is set.
 */
package com.rendador;

public class TextHolder {
    public String text;
}
