/*
 * Holds one package-private boolean flag that starts out true.
 */
package com.rendador;

public class FlagHolder2 {
    boolean enabled = true;
}
