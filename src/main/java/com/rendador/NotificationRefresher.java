/*
 * Single-method contract that NotificationUpdater implements to run an acceleration refresh.
 */
package com.rendador;

public interface NotificationRefresher {
    void refresh();
}
