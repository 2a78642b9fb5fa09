package com.rendador;

import com.melrevik.os.AppContext;

import java.io.File;

/**
 * Whole-file text reads and writes by path or file, and the app's private data directory the
 * files live in. Failures read as null and write as false, as in {@link CacheStore}.
 */
public class FileIo {

    /**
     * Path of the app's private files directory, ending with a separator, so a file name can be
     * appended directly.
     */
    public static String getDataDir() {
        File dir = AppContext.getContext().getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Whole file at path as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String read(String path) {
        return CacheStore.readFile(path);
    }

    /**
     * Whole file as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String read(File file) {
        return CacheStore.readFile(file);
    }

    /**
     * Same as {@link #read(File)}.
     */
    public static String readString(File file) {
        return read(file);
    }

    /**
     * Replaces the content of the file at path with the text, creating parent directories.
     *
     * @return false when the file could not be written
     */
    public static boolean write(String path, String content) {
        return CacheStore.write(path, content);
    }

    /**
     * Replaces the file's content with the text, creating parent directories.
     *
     * @return false when the file could not be written
     */
    public static boolean write(File file, String content) {
        return CacheStore.write(file, content);
    }

    /**
     * Same as {@link #write(File, String)}.
     */
    public static boolean writeString(File file, String content) {
        return write(file, content);
    }
}
