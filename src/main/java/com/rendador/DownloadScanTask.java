/*
 * Gathers matching non-empty files from each directory under StorageConfig.basePath into one list
 * and groups them by modification age on the GroupItem2. A null or empty directory list ends the
 * scan at once. Files excluded by the item's path are dropped.
 */
package com.rendador;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按修改时间分组的目录扫描任务
 */
public class DownloadScanTask extends FileScanTask<GroupItem2> {

    public DownloadScanTask(GroupItem2 progress, String[] suffixes, String[] dirNames) {
        super(progress, suffixes, dirNames);
        // execute reports this task as onFinished(1003).
        this.scanType = 1003;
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
                    // A failure in one directory is printed, and the remaining directories are
                    // still scanned.
                    collectFiles(progress, new File(basePath + dirName), files, suffixes);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            classifyByAge(files, progress);
        }
    }
}
