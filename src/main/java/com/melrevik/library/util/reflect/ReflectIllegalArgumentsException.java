package com.melrevik.library.util.reflect;

/**
 * Thrown when a reflective lookup is given unusable arguments: a null target, or a field or
 * method name the class hierarchy does not have.
 */
public class ReflectIllegalArgumentsException extends Exception {

    public ReflectIllegalArgumentsException(String message) {
        super(message);
    }
}
