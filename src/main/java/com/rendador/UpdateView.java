/*
 * Callbacks for an update screen: grouped update and ignored lists, empty, error and loading
 * states, a message with an app name, and download progress and size values.
 */
package com.rendador;

import android.support.annotation.NonNull;

import java.util.List;

public interface UpdateView {
    void onDownloadProgress(long progress);
    void showUpdates(List<ScanGroup> items);
    void showIgnored(@NonNull List<ScanGroup> items);
    void showEmptyUpdates();
    void showUpdateError();
    void showUpdateLoading();
    void hideUpdateLoading();
    void showMessage(@NonNull String appName);
    void onSizeChanged(long size);
    void onDownloadUpdate(long updateSize,long size);
}
