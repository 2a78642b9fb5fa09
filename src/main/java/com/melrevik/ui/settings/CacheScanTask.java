package com.melrevik.ui.settings;

import android.os.Message;

import java.io.File;

/**
 * Background thread that goes through the contents of the configured cache folders (the folders
 * themselves stay), deletes them for {@link CacheScanConfig#TYPE_CLEAN}, and then sends message 1
 * with the size found to the configured handler.
 */
public class CacheScanTask extends Thread {

    /** Message sent when the task has ended. */
    public static final int MSG_FINISHED = 1;

    private final CacheScanConfig config;

    public CacheScanTask(CacheScanConfig config) {
        super("CacheScanTask");
        this.config = config;
    }

    @Override
    public void run() {
        long size = 0;
        boolean delete = config.type == CacheScanConfig.TYPE_CLEAN;
        for (String path : config.paths) {
            File[] children = new File(path).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                size += handle(child, delete);
            }
        }
        if (config.handler != null) {
            Message message = config.handler.obtainMessage(MSG_FINISHED, size);
            config.handler.sendMessage(message);
        }
    }

    /** Size of {@code file} (with its contents), deleting it when {@code delete}. */
    private long handle(File file, boolean delete) {
        long size = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += handle(child, delete);
                }
            }
        } else {
            size = file.length();
        }
        if (delete) {
            file.delete();
        }
        return size;
    }
}
