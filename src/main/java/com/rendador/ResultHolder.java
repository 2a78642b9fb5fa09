/*
 * Mutable result holding an int code that starts at 0 and a message that starts as null.
 */
package com.rendador;

public class ResultHolder {

    public int code = 0;
    public String message = null;
}
