/*
 * Declares the contract the cleaning presenters use to read scan groups and to track, add to and
 * reset a running cleaned-size total.
 */
package com.rendador;

import android.support.annotation.NonNull;

import java.util.List;

public interface ScanController2 {
    List<ScanGroup> getGroups();

    List<ScanGroup> refreshGroups();

    long getLastScanTime();

    void setLastScanTime(long lastScanTime);

    List<String> getCleanPaths();

    void addItem(@NonNull ScanItem scanItem);

    long getTotalSize();

    long getSelectedSize();

    void addCleanedSize(long size);

    long getCleanedSize();

    void resetCleanedSize();

    void markDuplicate(ScanItem scanItem);
}
