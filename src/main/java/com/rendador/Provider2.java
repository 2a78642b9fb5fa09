package com.rendador;

/**
 * An activity that hands its fragments a shared object, such as its dependency component.
 */
public interface Provider2 {

    /**
     * The shared object, or null when the host has none yet.
     */
    Object get();
}
