package com.rendador;

/**
 * An arithmetic progression of int values from a first element to a last element with a
 * non-zero step. The last element is the last value the step reaches without passing the given
 * end, so for step 1 it is the end itself.
 */
public class IntProgressionBase {

    private final int first;
    private final int last;
    private final int step;

    /**
     * @param start        first element
     * @param endInclusive bound the progression does not pass
     * @param step         difference between neighbouring elements, not zero
     */
    public IntProgressionBase(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        return start <= end ? end : end + differenceModulo(start, end, -step);
    }

    /**
     * (a - b) mod m, computed without overflow, in [0, m).
     */
    private static int differenceModulo(int a, int b, int m) {
        return mod(mod(a, m) - mod(b, m), m);
    }

    private static int mod(int a, int m) {
        int r = a % m;
        return r >= 0 ? r : r + m;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public int getStep() {
        return step;
    }

    /**
     * Whether the progression has no elements.
     */
    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }
}
