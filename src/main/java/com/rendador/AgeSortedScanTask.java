/*
 * Collects non-empty files matching the suffixes from each configured directory under
 * StorageConfig.basePath and sorts them into modification-age groups on the GroupItem2. Nothing
 * happens when the item is null or external storage is not mounted. A null or empty directory list
 * still reaches classification, which returns at once on the empty list.
 */
package com.rendador;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按修改时间分组的扫描任务
 * 返回结果: 分类视图（1个月内/1个月前/.../6个月前）
 */
public class AgeSortedScanTask extends CollectingScanTask<GroupItem2> {

    public AgeSortedScanTask(GroupItem2 parent, String[] suffixs, String[] dirs) {
        super(parent, suffixs, dirs);
        // execute passes type 5 to the listener's onFinished.
        this.scanType = 5;
    }

    @Override
    protected void scan(GroupItem2 progress, String[] suffixes, String[] dirNames) {
        if(null==progress){
	            return;
	      }
        if (isSdCardMounted()) {
            String basePath = StorageConfig.basePath;
            List<FileEntry> files = new ArrayList<>();
            // 目录扫描
            if (null != dirNames && dirNames.length != 0) {
                for (String dirName : dirNames) {
                    try {
                        // Catching Throwable per directory means a failure in one directory still
                        // lets the others be scanned, and files already gathered stay in the
                        // shared list.
                        collectFiles(progress, new File(basePath + dirName), files, suffixes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // 时间分类
            classifyByAge(files, progress);
        }
    }
}
