package com.rendador;

import com.melrevik.os.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Plain text cache files: reading, writing and deleting them, and the app's cache directory they
 * live in. Every failure is swallowed and reads as "no cache".
 */
public class CacheStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * File name prefix of the news feed cache entries.
     */
    public static final String INFO_STREAM_PREFIX = "infostream_";

    /**
     * Path of the cache directory, ending with a separator, so a key can be appended directly.
     */
    public static String getCacheDir() {
        File dir = new File(AppContext.getContext().getCacheDir(), "data_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Path prefix of the news feed cache entries: a file in the cache directory whose name starts
     * with {@link #INFO_STREAM_PREFIX}, followed by the feed type.
     */
    public static String getCachePrefix() {
        return getCacheDir() + INFO_STREAM_PREFIX;
    }

    /**
     * Text of the cache entry at path, or null.
     */
    public static String getString(String path) {
        return readFile(path);
    }

    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        return readFile(new File(path));
    }

    /**
     * Whole file as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return new String(data, 0, offset, UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Same as {@link #readFile(File)}.
     */
    public static String read(File file) {
        return readFile(file);
    }

    public static boolean write(String path, String content) {
        if (path == null) {
            return false;
        }
        return write(new File(path), content);
    }

    /**
     * Replaces the file's content with the text, creating parent directories as needed.
     *
     * @return false when the file could not be written
     */
    public static boolean write(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
