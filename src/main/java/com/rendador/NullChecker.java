package com.rendador;

/**
 * Null test for objects whose type is only known at run time.
 */
public class NullChecker {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
