/*
 * Adds show and hide callbacks to the attach and detach callbacks of ViewActionListener.
 */
package com.rendador;

public interface ViewStateListener extends ViewActionListener{

    void onShow();

    void onHide();

}
