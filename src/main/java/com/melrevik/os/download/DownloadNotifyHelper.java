package com.melrevik.os.download;

/**
 * Guards the install-progress values of the download notification: code that reads or clears
 * them synchronizes on this class.
 */
public final class DownloadNotifyHelper {

    private DownloadNotifyHelper() {
    }
}
