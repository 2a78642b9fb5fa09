package com.rendador;

import com.galdetix.gamezonesdk.bean.DeviceInfo;

/**
 * Supplies the device description the game zone page asks for.
 */
public interface DeviceInfoProvider {
    /**
     * @return the current device info, or null when none is available
     */
    DeviceInfo getDeviceInfo();
}
