package com.jaltetor.commonlib.utils;

/**
 * Stand-in for the upgrade library's number parsing.
 */
public class TypeConversionUtil {

    private TypeConversionUtil() {
    }

    /** {@code text} as an int, or 0 when it is not one. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
