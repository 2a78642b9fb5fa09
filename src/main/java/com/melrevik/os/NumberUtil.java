package com.melrevik.os;

/**
 * Null-safe number helpers.
 */
public class NumberUtil {

    /**
     * Returns value, or 0 when it is null.
     */
    public static Integer toInteger(Integer value) {
        return value == null ? Integer.valueOf(0) : value;
    }
}
