/*
 * Contract for saving and reading the last acceleration timestamp, in milliseconds.
 */
package com.rendador;

public interface AccelerateTimeStore {
    boolean setAccelerateTime(long time);

    long getAccelerateTime();
}
