package com.rendador;

import android.os.Environment;

/**
 * The root of the shared storage the app keeps its folders in. The four names hold the same path.
 */
public class StorageConfig {

    public static final String rootPath = Environment.getExternalStorageDirectory().getPath();

    public static final String basePath = rootPath;

    public static final String baseDir = rootPath;

    public static final String ROOT_PATH = rootPath;
}
