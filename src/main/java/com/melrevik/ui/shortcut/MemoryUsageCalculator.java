package com.melrevik.ui.shortcut;

/**
 * Memory usage to show after a speed-up.
 */
public class MemoryUsageCalculator {

    /**
     * @param before usage before the speed-up, in percent
     * @param after  usage measured after it, in percent
     * @return the lower of the two, since a speed-up never adds usage of its own
     */
    public static int calculate(int before, int after) {
        return Math.min(before, after);
    }
}
