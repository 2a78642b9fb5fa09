package com.rendador;

/**
 * Linear interpolation between two int values.
 */
public class IntRangeEvaluator {

    /** The value {@code fraction} of the way from {@code start} to {@code end}. */
    public int evaluate(float fraction, int start, int end) {
        return (int) (start + fraction * (end - start));
    }
}
