package com.melrevik.util;

/**
 * Text values kept in the file cache.
 */
public class CacheUtil {

    public static void put(String key, String value) {
        FileCache.write(key, value, null);
    }

    /**
     * The stored text, or null when there is none.
     */
    public static String get(String key) {
        return FileCache.read(key);
    }
}
