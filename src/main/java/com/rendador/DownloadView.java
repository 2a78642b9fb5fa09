/*
 * Callbacks for a download screen: progress and size values, item lists with a size, a footer, and
 * loading, hidden and retry states.
 */
package com.rendador;

import android.support.annotation.NonNull;

import java.util.List;

public interface DownloadView {
    void setProgress(long progress);
    void setSize(long size);
    void showItems(@NonNull List<Object> items,long listsize);
    void showFooter(@NonNull List<Object> items);
    void showLoading();
    void hideLoading();
    void showRetry();
}
