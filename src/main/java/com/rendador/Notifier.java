/*
 * Declares the two ways a caller asks for an update notification.
 */
package com.rendador;

public interface Notifier {

    void show();
    void showSoftUpdate();

}
