/*
 * Holds a minimum value, defaulting to Integer.MIN_VALUE, and a step defaulting to 1.
 */
package com.rendador;

public class CounterState {
    public int minValue = Integer.MIN_VALUE;
    public int step = 1;
}
