/*
 * Storage paths under StorageConfig.baseDir; cacheDir ends with a slash, apkDir does not.
 */
package com.melrevik.os;

import com.rendador.StorageConfig;

public interface StoragePaths {
    String apkDir = StorageConfig.baseDir + "/应用中心/apk";
    String cacheDir = StorageConfig.baseDir + "/应用中心/cache/";
}
