/*
 * Static holder for optional SDK settings: app version info, title-bar UI config, download
 * directory, a FileDeleter kept under the installer name, and a device info provider. Each getter
 * returns what its setter last stored, or null if the setter was never called, and nothing is
 * checked. GameActivity reads the UI config when it styles its title bar and skips the styling
 * when the config is null.
 */
package com.galdetix.gamezonesdk.bean;

import com.rendador.DeviceInfoProvider;
import com.rendador.FileDeleter;

public class GameSDKConfig {
    private static AppVersionInfo sAppVersionInfo;
    private static UIConfig sUiConfig;
    private static String sDownloadDir;
    private static FileDeleter sInstaller;
    private static DeviceInfoProvider sDeviceCallback;

    public static AppVersionInfo getAppVersionInfo() {
        return sAppVersionInfo;
    }

    public static void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        sAppVersionInfo = appVersionInfo;
    }

    public static UIConfig getUiConfig() {
        return sUiConfig;
    }

    public static void setUiConfig(UIConfig uiConfig) {
        sUiConfig = uiConfig;
    }

    public static String getDownloadDir() {
        return sDownloadDir;
    }

    public static void setDownloadDir(String downloadDir) {
        sDownloadDir = downloadDir;
    }

    public static void setInstaller(FileDeleter deleter) {
        sInstaller = deleter;
    }

    public static FileDeleter getInstaller() {
        return sInstaller;
    }


    public static DeviceInfoProvider getDeviceCallback() {
        return sDeviceCallback;
    }

    public static void setDeviceCallback(DeviceInfoProvider deviceCallback) {
        sDeviceCallback = deviceCallback;
    }
}
