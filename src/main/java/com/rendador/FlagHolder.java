package com.rendador;

/**
 * Mutable holder for one public boolean flag, starting false.
 */
public class FlagHolder {
    public boolean enabled;

    public FlagHolder(){
        this.enabled = false;
    }
}
