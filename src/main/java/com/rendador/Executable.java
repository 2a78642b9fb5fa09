/*
 * Single-method interface for an action run through execute.
 */
package com.rendador;

public interface Executable {

    void execute();
}
