/*
 * Base for scans that walk a directory tree and keep files that are non-empty and match the
 * suffixes. Each kept file is appended to the caller's list, its size is added to the item's
 * running total and the listener's onProgress fires. Files whose path contains the item's path are
 * excluded. When results is set and the suffix array equals ScanPaths.weChatSuffixes, those
 * excluded files are copied into results, where ResultReportTask can count them.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.ui.dumpclean.FileDeleter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扫描任务基类，可把被路径排除的文件收集到results中
 */
public abstract class CollectingScanTask<T extends Item> extends ScanTask2<T> {

    /**
     * Stays null until setResults is called, and excluded files are dropped while it is null. The
     * list is held by reference, so every task given the same list adds to it.
     */
    public List<FileEntry> results = null;

    public CollectingScanTask(T progress, String[] suffixes, String[] dirNames) {
        super(progress, suffixes, dirNames);
    }

    public void setResults(List<FileEntry> results) {
        this.results = results;
    }

    protected List<FileEntry> collectFiles(Item item, File dir, List<FileEntry> files, String[] suffixes) {
        // A null item makes the whole subtree a no-op, because both the exclusion path and the
        // size total come from it.
        if (null == item) {
            return files;
        }
        if (null == dir || !dir.exists()) {
            return files;
        }
        // Allocating here, before any recursion, means every nested call adds to this one list.
        if (null == files) {
            files = new ArrayList<FileEntry>();
        }
        if (dir.isFile()) {
            long length = dir.length();
            // Zero-length files are skipped. matchesSuffix accepts any name when suffixes is null
            // or empty.
            if (length > 0 && matchesSuffix(dir.getName(), suffixes)) {
                String folderPath = item.getPath();
                String absoluteFile = dir.getAbsolutePath();
                // The absolute path is lower-cased but folderPath is not, so a folderPath with
                // upper-case letters never matches. For example, "/a/b" excludes "/A/B/c.jpg".
                if (!TextUtils.isEmpty(folderPath) && absoluteFile.toLowerCase().contains(folderPath)) {
                    // 被路径排除的微信文件另存到results中
                    if (null != results && Arrays.equals(suffixes, ScanPaths.weChatSuffixes)) {
                        results.add(new FileEntry(absoluteFile, dir.lastModified(), length));
                    }
                    return files;
                }
                files.add(new FileEntry(absoluteFile, dir.lastModified(), length));
                // The item's timestamp field serves as the running byte total, and size is copied
                // from it. Starting from 0, files of 100 and 250 bytes leave both at 350.
                item.setTimestamp(item.getTimestamp() + length);
                item.setSize(item.getTimestamp());
                if (null != listener) {
                    listener.onProgress();
                }
            }
        } else if (!FileDeleter.isTooDeep(dir, 15)) {
            File[] list = dir.listFiles();
            if (null != list) {
                for (File f : list) {
                    collectFiles(item, f, files, suffixes);
                }
            }
        }
        return files;
    }
}
