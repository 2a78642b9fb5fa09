/*
 * Declares the operations an APK cleanup screen's presenter offers: scanning, checking items and
 * groups, removing files, reacting to package installs and removals, and recording statistics.
 */
package com.rendador;

import android.support.annotation.NonNull;

public interface ApkCleanContract {
    void refreshList();
    void setGroupChecked(int type);
    void onItemChecked(@NonNull ScanItem item);
    void onAppInstalled(@NonNull String packageName);
    void startScan();
    void onAppUninstalled(@NonNull String packageName);
    void onItemRemoved(@NonNull ScanItem item);
    void cancelPending();
    void stopScan();
    void recordStat(@NonNull String event);
    void onScanBack();
}
