/*
 * Collects matching files in two passes: first from the configured directories with the given
 * suffixes, then from ScanPaths.weChatExportDirs with ScanPaths.weChatExportSuffixes. Both passes
 * fill one list, which is then grouped by modification age on the GroupItem2. Nothing happens for
 * a null item or unmounted storage.
 */
package com.rendador;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信文件扫描任务
 * - 时间分类: 1个月内/1个月前/.../6个月前
 */
public class WeChatExportScanTask extends CollectingScanTask<GroupItem2> {

    public WeChatExportScanTask(GroupItem2 parent, String[] suffixs, String[] dirs) {
        super(parent, suffixs, dirs);
        // execute reports this task as onFinished(4).
        this.scanType = 4;
    }

    @Override
    protected void scan(GroupItem2 progress, String[] suffixes, String[] dirNames) {
        if(null==progress){
	            return;
	      }
        if (isSdCardMounted()) {
            String basePath = StorageConfig.basePath;
            List<FileEntry> files = new ArrayList<>();
            if (null != dirNames && dirNames.length != 0) {
                for (String dirName : dirNames) {
                    try {
                        collectFiles(progress, new File(basePath + dirName), files, suffixes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != ScanPaths.weChatExportDirs) {
                // The path is set only after the first pass, so the configured directories are
                // filtered by whatever path the item had before. The new path stays on the item
                // after the scan. Files excluded in the second pass are copied to results only if
                // weChatExportSuffixes has the same contents as weChatSuffixes.
                progress.setPath("/tencent/micromsg/weixin/mmexport");
                for (String dirName : ScanPaths.weChatExportDirs) {
                    try {
                        collectFiles(progress, new File(basePath + dirName), files, ScanPaths.weChatExportSuffixes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            classifyByAge(files, progress);
        }
    }
}
