/*
 * Base for scans that walk directory trees and keep non-empty files that match the suffixes. The
 * walk (collectFiles) is kept apart from the per-file test and bookkeeping (addFile), so a
 * subclass can supply its own walk and reuse the test. Files whose lower-cased absolute path
 * contains the item's path are dropped. Each kept file grows the item's running byte total and
 * fires the listener's onProgress.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.ui.dumpclean.FileDeleter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class  FileScanTask<T extends Item> extends ScanTask2<T> {


    public FileScanTask(T progress, String[] suffixes, String[] dirNames) {
        super(progress, suffixes, dirNames);
    }

    /**
     * 收集指定后缀的文件
     */
    protected List<FileEntry> collectFiles(Item item, File dir, List<FileEntry> files, String[] suffixes) {
        // A missing root returns the list unchanged, and that list may still be null.
        if (null == dir || !dir.exists()) {
            return files;
        }
        // Allocated before recursion so that all nested calls fill the same list.
        if (null == files) {
            files = new ArrayList<FileEntry>();
        }
        if (dir.isFile()) {
            addFile(item, dir, files, suffixes);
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

    /**
     * 添加文件到列表中
     */
    protected void addFile(Item item, File dir, List<FileEntry> files, String[] suffixes) {
        // A null item, file or list makes this a no-op, so a walk with a null item collects
        // nothing.
        if (null == item || null == dir || null == files) {
            return;
        }
        long length = dir.length();
        if (length > 0 && matchesSuffix(dir.getName(), suffixes)) {
            String folderPath = item.getPath();
            String absoluteFile = dir.getAbsolutePath();
            // The file is kept only when the item has no path, or when its path does not appear in
            // the lower-cased absolute path. folderPath itself is not lower-cased.
            if (!(!TextUtils.isEmpty(folderPath) && absoluteFile.toLowerCase().contains(folderPath))) {
                files.add(new FileEntry(absoluteFile, dir.lastModified(), length));
                // Timestamp doubles as the accumulated byte count, and size mirrors it. For
                // example, 0 + 4096 + 1024 gives 5120 for both.
                item.setTimestamp(item.getTimestamp() + length);
                item.setSize(item.getTimestamp());
                if (null != listener) {
                    listener.onProgress();
                }
            }
        }
    }
}
