/*
 * Single-method callback that receives a boolean state.
 */
package com.rendador;

public interface BooleanListener {

    void onToggle(boolean state);

}
