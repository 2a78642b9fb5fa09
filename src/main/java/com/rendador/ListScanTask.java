/*
 * Walks each configured directory under StorageConfig.basePath and appends matching non-empty
 * files to the FolderItem's own list, with no age grouping. A null item, a null or empty directory
 * list, or unmounted storage ends the scan without collecting anything.
 */
package com.rendador;

import java.io.File;

/**
 * 简单列表扫描任务
 */
public class ListScanTask extends FileScanTask<FolderItem> {

    public ListScanTask(FolderItem progress, String[] suffixes, String[] dirNames) {
        super(progress, suffixes, dirNames);
        // execute reports this task as onFinished(1001).
        this.scanType = 1001;
    }

    @Override
    protected void scan(FolderItem progress, String[] suffixes, String[] dirNames) {
        if (null == progress || null == dirNames || dirNames.length == 0) {
            return;
        }
        if (isSdCardMounted()) {
            String basePath = StorageConfig.basePath;
            for (String dirName : dirNames) {
                try {
                    collectFiles(progress, new File(basePath + dirName), progress.getFiles(), suffixes);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
