/*
 * Wraps a download callback in a DownloadNotifier, returned as an Executable.
 */
package com.rendador;

import com.melrevik.os.download.view.DownloadCallback;

public class ActionFactory {

    public static Executable create(DownloadCallback callback) {
        return new DownloadNotifier(callback);
    }
}
