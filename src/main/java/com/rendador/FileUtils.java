package com.rendador;

/**
 * Text files in the app's cache directory, by path: the same store as {@link CacheStore}.
 */
public class FileUtils {

    /**
     * Path of the cache directory, ending with a separator, so a file name can be appended directly.
     */
    public static String getCacheDir() {
        return CacheStore.getCacheDir();
    }

    /**
     * Whole file at path as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        return CacheStore.readFile(path);
    }

    /**
     * Replaces the content of the file at path with the text, creating parent directories.
     *
     * @return false when the file could not be written
     */
    public static boolean writeFile(String path, String content) {
        return CacheStore.write(path, content);
    }
}
