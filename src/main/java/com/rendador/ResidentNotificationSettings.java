package com.rendador;

/**
 * The stored on/off switch and skin number of the resident notification.
 */
public interface ResidentNotificationSettings {
    boolean isSwitchOn();
    boolean setSwitchOn(boolean isOn);

    int getSkin();
    boolean setSkin(int skin);

    void clear();

    /**
     * Stores the default switch and skin for any of them not stored yet.
     */
    void init();

    /**
     * Same as init(); called before the resident notification is started or updated.
     */
    void start();
}
