/*
 * Lets JsBridgeHandler toggle back listening, refresh and over-scroll drag, and trigger back
 * handling.
 */
package com.rendador;

public interface GameWebCallback {
    void setListenBack(boolean listen);

    void setRefreshAndDrag(boolean refresh, boolean overScrollDrag);

    boolean handleBack();
}
