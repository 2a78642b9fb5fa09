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
}
