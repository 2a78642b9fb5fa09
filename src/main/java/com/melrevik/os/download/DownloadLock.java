package com.melrevik.os.download;

/**
 * Monitor shared by code that changes the download and update lists together; callers lock on
 * {@code DownloadLock.class}.
 */
public final class DownloadLock {

    private DownloadLock() {
    }
}
