package com.providers.downloads;

import android.content.Context;

/**
 * Stand-in for the download-provider library's manager that the game SDK starts up. The game SDK
 * downloads through its own downloader, so this one keeps no downloads: restoring their states
 * finds none.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private boolean debug;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** Restores the states of unfinished downloads; there are none to restore. */
    public void initDownloadStatus() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
