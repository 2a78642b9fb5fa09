package com.jaltetor.upgradecore.manager;

import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.rendador.ApkMerger;

import java.io.File;

/**
 * Entry of the upgrade module: its configuration and the channel writing of downloaded APKs.
 */
public final class UpgradeManager {

    private static UpgradeConfig upgradeConfig;

    private UpgradeManager() {
    }

    /**
     * The upgrade configuration; built with the builder's defaults (default dialog makers, empty
     * app key and ext) on first use.
     */
    public static synchronized UpgradeConfig getUpgradeConfig() {
        if (upgradeConfig == null) {
            upgradeConfig = new UpgradeConfig.UpgradeConfigBuilder().build();
        }
        return upgradeConfig;
    }

    /**
     * Writes {@code channel} into {@code apkFile}. Runs synchronously, so call it off the main
     * thread.
     *
     * @return the file carrying the channel, or null when writing failed
     */
    public static File writeChannelToApk(File apkFile, String channel) {
        return ApkMerger.writeChannel(apkFile, channel);
    }
}
