package com.melrevik.ui.infostream;

import com.rendador.CacheStore;

import java.io.File;

/**
 * Lifetime of the news feed data: the cached feed pages last while the home screen runs and are
 * dropped when it closes.
 */
public class InfoStreamManager {

    /**
     * Deletes the cached news feed pages. Runs on a worker thread.
     */
    public static void release() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(CacheStore.getCacheDir()).listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.getName().startsWith(CacheStore.INFO_STREAM_PREFIX)) {
                        CacheStore.deleteFile(file);
                    }
                }
            }
        }, "info-stream-release").start();
    }
}
