/*
 * Looks only at the files directly inside each configured directory under StorageConfig.basePath
 * and ignores subdirectories, then groups the kept files by modification age on the GroupItem2.
 * Each file goes through FileScanTask.addFile, so the same suffix test, path exclusion, size total
 * and progress callback apply.
 */
package com.rendador;

import com.melrevik.ui.dumpclean.FileDeleter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按修改时间分组的扫描任务，只扫描各目录下一层的文件
 */
public class RecursiveScanTask extends FileScanTask<GroupItem2> {

    public RecursiveScanTask(GroupItem2 progress, String[] suffixes, String[] dirNames) {
        super(progress, suffixes, dirNames);
        // execute reports this task as onFinished(1005).
        this.scanType = 1005;
    }

    @Override
    protected void scan(GroupItem2 progress, String[] suffixes, String[] dirNames) {
        if (null == progress || null == dirNames || dirNames.length == 0) {
            return;
        }
        if (isSdCardMounted()) {
            String basePath = StorageConfig.basePath;
            List<FileEntry> files = new ArrayList<>();
            for (String dirName : dirNames) {
                try {
                    // A failure in one directory is printed, and the next directory is still
                    // scanned.
                    scanDirectory(progress, new File(basePath + dirName), files, suffixes);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            classifyByAge(files, progress);
        }
    }

    /**
     * Scans one level only: entries that are directories are skipped, not descended into.
     */
    private void scanDirectory(Item item, File dir, List<FileEntry> files, String[] suffixes) {
        if (null == dir || !dir.exists()) {
            return;
        }
        // A root that FileDeleter.isTooDeep flags at limit 15 yields nothing at all.
        if (FileDeleter.isTooDeep(dir, 15)) {
            return;
        }
        File[] list = dir.listFiles();
        if (null != list) {
            for (File f : list) {
                if (f.isFile()) {
                    addFile(item, f, files, suffixes);
                }
            }
        }
    }
}
