/*
 * Indexes file entries by path and keeps a running total of their sizes. put replaces any entry
 * with the same path and corrects the total. remove takes an entry out by its path. The accessors
 * return fresh lists, except getFileMap, which returns the live map or null.
 */
package com.rendador;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMap {
    private HashMap<String, FileEntry> files; // key:path
    private long totalSize;

    public FileMap() {
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }

    public void clear() {
        totalSize = 0;
        if(files != null) {
            files.clear();
        }
    }

    public List<FileEntry> getFileList() {
        if(files == null) {
            return new ArrayList<FileEntry>();
        }
        return new ArrayList<FileEntry>(files.values());
    }

    public Map<String, FileEntry> getFileMap() {
        return files;
    }

    public List<String> getKeys() {
        // Returns a new list, so callers may modify it while the map changes.
        return files != null ? new ArrayList<String>(files.keySet()) : new ArrayList<String>();//这样肯定安全
    }

    /**
     * Entries with a null or empty path are skipped. If A is put at 100 bytes and then again at
     * 40, the old size is taken back out and the total ends at 40.
     */
    public void put(FileEntry file) {
        if(file == null || TextUtils.isEmpty(file.path)) {
            return;
        }
        if(files == null) {
            files = new HashMap<String, FileEntry>();
        }
        FileEntry old = files.put(file.path, file);
        if(old != null) {
            totalSize -= old.size;
        }
        totalSize += file.size;
    }

    /**
     * Subtracts the size of the entry passed in, not of the one stored under that path, and then
     * floors the total at zero.
     */
    public void remove(FileEntry file) {
        if(files == null || file == null || TextUtils.isEmpty(file.path)) {
            return;
        }
        files.remove(file.path);
        totalSize -= file.size;
        if(totalSize < 0) {
            totalSize = 0;
        }
    }

}
