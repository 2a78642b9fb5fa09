/*
 * Walks each configured directory under StorageConfig.basePath and appends matching non-empty
 * files to the FolderItem's own list, with no age grouping. Because it extends CollectingScanTask,
 * path-excluded files can be copied into results when the suffixes equal ScanPaths.weChatSuffixes.
 */
package com.rendador;

import java.io.File;

/**
 * 扫描各目录并收集到FolderItem的文件列表中
 */
public class QuickScanTask extends CollectingScanTask<FolderItem> {

    public QuickScanTask(FolderItem parent, String[] suffixs, String[] dirs) {
        super(parent, suffixs, dirs);
        // execute reports this task as onFinished(2).
        this.scanType = 2;
    }

    @Override
    protected void scan(FolderItem progress, String[] suffixes, String[] dirNames) {
        if(null==progress){
	            return;
	      }
        if (isSdCardMounted()) {
            String basePath = StorageConfig.basePath;
            if (null != dirNames && dirNames.length != 0) {
                for (String dirName : dirNames) {
                    try {
                        // A failure in one directory is printed, and the next directory is still
                        // scanned.
                        collectFiles(progress, new File(basePath + dirName), progress.getFiles(), suffixes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
