/*
 * Mutable holder for one boolean flag, false until set.
 */
package com.rendador;

public class EnabledFlag {

    public boolean enabled = false;
}
