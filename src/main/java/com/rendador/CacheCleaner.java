package com.rendador;

import com.galdetix.gamezonesdk.GameZoneSdk;

import java.io.File;

/**
 * The game zone SDK's own {@link FileDeleter}, used when the host set none: it hands the
 * downloaded apk to the system installer through {@link ApkUtils}.
 */
public class CacheCleaner implements FileDeleter {

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    @Override
    public void delete(String apkPath) {
        ApkUtils.installApk(GameZoneSdk.getApplication(), new File(apkPath));
    }
}
