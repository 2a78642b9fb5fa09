package com.melrevik.ui.dumpclean;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations of the junk cleaner. Blocking; call off the main thread.
 */
public final class FileDeleter {

    private FileDeleter() {
    }

    /**
     * Deletes the file, or the directory with everything in it.
     *
     * @return whether the path no longer exists
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Copies a file, creating the target's directory. A partly written target is removed.
     *
     * @return whether the whole file was copied
     */
    public static boolean copy(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            to.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * @return whether the directory lies more than maxDepth levels below the file system root
     */
    public static boolean isTooDeep(File dir, int maxDepth) {
        int depth = 0;
        File current = dir.getAbsoluteFile();
        while (current != null) {
            current = current.getParentFile();
            if (current != null) {
                depth++;
            }
        }
        return depth > maxDepth;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing left to do with a stream that fails to close.
            }
        }
    }
}
