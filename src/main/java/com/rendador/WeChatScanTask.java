/*
 * Collects matching files in two passes: first from the configured directories with the given
 * suffixes, then from ScanPaths.weChatDirs with ScanPaths.weChatSuffixes. Both passes fill one
 * list, which is grouped by modification age on the GroupItem2. Nothing happens for a null item or
 * unmounted storage.
 */
package com.rendador;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信文件扫描任务
 * - 时间分类: 1个月内/1个月前/.../6个月前
 */
public class WeChatScanTask extends CollectingScanTask<GroupItem2> {

    public WeChatScanTask(GroupItem2 parent, String[] suffixs, String[] dirs) {
        super(parent, suffixs, dirs);
        // execute reports this task as onFinished(3).
        this.scanType = 3;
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
            if (null != ScanPaths.weChatDirs) {
                // The path is set after the first pass, so only the second pass is filtered by it,
                // and it remains on the item afterwards. Because this pass uses
                // ScanPaths.weChatSuffixes, files excluded here are copied to results whenever
                // setResults has been called.
                progress.setPath("/tencent/micromsg/weixin/mmexport");
                for (String dirName : ScanPaths.weChatDirs) {
                    try {
                        collectFiles(progress, new File(basePath + dirName), files, ScanPaths.weChatSuffixes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            classifyByAge(files, progress);
        }
    }
}
