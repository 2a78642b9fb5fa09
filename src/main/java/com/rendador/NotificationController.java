/*
 * Two-call contract: start notifications, and register NotifyData.
 */
package com.rendador;

public interface NotificationController {
    void start();
    void register(NotifyData data);
}
