package com.jaltetor.commonlib.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the upgrade library's storage folders.
 */
public class PlantStorageUtil {

    private PlantStorageUtil() {
    }

    /**
     * Path of this app's files folder for {@code type}: on external storage when it is there,
     * else in internal storage. The folder is created.
     */
    public static String getFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type == null ? "" : type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
