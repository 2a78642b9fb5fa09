package com.melrevik.ui.dumpclean;

import java.util.Locale;

/**
 * Turns byte counts into display texts such as "12.5MB", or into a value and a unit shown in
 * separate views.
 */
public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    /**
     * @return the size with one decimal and its unit, e.g. "12.5MB"; bytes have no decimal
     */
    public static String format(long size) {
        String[] parts = splitSize(size);
        return parts[0] + parts[1];
    }

    /**
     * Same as {@link #format(long)}.
     */
    public static String formatSize(long size) {
        return format(size);
    }

    /**
     * @return the size rounded to a whole number with its unit, e.g. "13MB"
     */
    public static String formatShort(long size) {
        int unit = unitIndex(size);
        return String.format(Locale.US, "%.0f", scaled(size, unit)) + UNITS[unit];
    }

    /**
     * @return the value and the unit of {@link #format(long)}, e.g. {"12.5", "MB"}
     */
    public static String[] splitSize(long size) {
        int unit = unitIndex(size);
        String value = unit == 0
                ? String.valueOf(Math.max(size, 0L))
                : String.format(Locale.US, "%.1f", scaled(size, unit));
        return new String[]{value, UNITS[unit]};
    }

    /**
     * Same as {@link #splitSize(long)}.
     */
    public static String[] split(long size) {
        return splitSize(size);
    }

    /**
     * Same as {@link #splitSize(long)}.
     */
    public static String[] formatSizeParts(long size) {
        return splitSize(size);
    }

    private static int unitIndex(long size) {
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit;
    }

    private static double scaled(long size, int unit) {
        return Math.max(size, 0L) / Math.pow(1024, unit);
    }
}
