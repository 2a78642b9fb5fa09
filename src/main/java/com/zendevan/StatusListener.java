/*
 * Callback interface for an integer status change and for reading and receiving a message.
 */
package com.zendevan;

public interface StatusListener {
    void onStatusChanged(int isOpen);

    String getMessage();

    void onMessage(String message);
}
