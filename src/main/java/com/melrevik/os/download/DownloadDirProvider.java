package com.melrevik.os.download;

import com.melrevik.os.StoragePaths;

import java.io.File;

/**
 * The directory downloaded apks are saved in.
 */
public class DownloadDirProvider {

    /**
     * Returns the apk directory, creating it when missing; null when it cannot be created.
     */
    public static File getDownloadDir() {
        File dir = new File(StoragePaths.apkDir);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }
}
