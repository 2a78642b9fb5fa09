package com.melrevik.ui.dumpclean.main;

import android.content.Context;
import android.os.Environment;

import com.melrevik.os.AppContext;
import com.rendador.StorageConfig;

import java.io.File;

/**
 * The storage roots the cleaner scans and the size of what it finds there.
 */
public final class CleanPathConfig {

    /** Marker of an app's private folder inside a storage root. */
    private static final String APP_DATA_SEGMENT = "/Android/data/";

    private CleanPathConfig() {
    }

    /** Root of the shared external storage; shown paths are given relative to it. */
    public static String getRootPath() {
        return StorageConfig.rootPath;
    }

    /** The shared external storage while it is mounted, else null. */
    public static String getPrimaryPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The root of a second (removable) storage volume, or null when there is none. */
    public static String getSecondaryPath() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int index = path.indexOf(APP_DATA_SEGMENT);
        return index > 0 ? path.substring(0, index) : null;
    }

    /** Size in bytes of a file, or of everything inside a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
