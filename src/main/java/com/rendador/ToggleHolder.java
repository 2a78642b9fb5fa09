/*
 * Holds one visibility flag that starts out false.
 */
package com.rendador;

public class ToggleHolder {
    public boolean visible;

}
