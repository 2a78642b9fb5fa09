package com.rendador;

import android.os.Environment;

/**
 * Folders the camera stores its photos in, relative to {@link StorageConfig#basePath}.
 */
public class ImagePaths {

    private ImagePaths() {
    }

    /**
     * The camera folders, each starting with a separator.
     */
    public static String[] getDirs() {
        return new String[]{"/" + Environment.DIRECTORY_DCIM + "/Camera"};
    }
}
