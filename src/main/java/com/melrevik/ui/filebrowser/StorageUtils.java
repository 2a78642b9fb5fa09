package com.melrevik.ui.filebrowser;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Space figures of the device's storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Total and free bytes of one storage volume. */
    public static class StorageInfo {
        public final String path;
        public final long totalSize;
        public final long availableSize;

        public StorageInfo(String path, long totalSize, long availableSize) {
            this.path = path;
            this.totalSize = totalSize;
            this.availableSize = availableSize;
        }
    }

    /**
     * The primary external storage, or null when it is not mounted or can't be read.
     */
    public static StorageInfo getSdcardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStorageDirectory();
        try {
            StatFs statFs = new StatFs(dir.getPath());
            return new StorageInfo(dir.getPath(), statFs.getTotalBytes(), statFs.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
