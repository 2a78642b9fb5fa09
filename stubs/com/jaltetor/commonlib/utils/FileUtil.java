package com.jaltetor.commonlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Stand-in for the upgrade library's file helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /** Copies {@code source} over {@code dest}, creating its folder if needed. */
    public static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        FileInputStream in = new FileInputStream(source);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            try {
                FileChannel inChannel = in.getChannel();
                FileChannel outChannel = out.getChannel();
                long size = inChannel.size();
                long position = 0;
                while (position < size) {
                    position += outChannel.transferFrom(inChannel, position, size - position);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Deletes {@code file}; true when it is gone. */
    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /** Makes the file at {@code path} readable by everyone (so the installer can read it). */
    public static boolean grantFilePermission(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.setReadable(true, false);
    }
}
