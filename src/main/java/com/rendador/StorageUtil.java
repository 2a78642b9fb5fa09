package com.rendador;

import android.os.Environment;

/**
 * State of the shared external storage.
 */
public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * Whether the external storage is mounted for reading and writing.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
