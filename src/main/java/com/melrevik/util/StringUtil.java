/*
 * Turns null into an empty string and returns any other string unchanged.
 */
package com.melrevik.util;

public class StringUtil {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

}
