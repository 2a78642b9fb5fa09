/*
 * Fills the FolderItem's own file list from three sets of directories under
 * StorageConfig.basePath, in this order: the configured directories with the given suffixes,
 * ScanPaths.extraDirs with no suffix filter, and ImagePaths.getDirs() limited to ".jpg". No age
 * grouping is done. Each directory is guarded on its own, so a failure in one leaves the rest to
 * run.
 */
package com.rendador;

import java.io.File;

/**
 * 图片扫描任务
 */
public class ImageScanTask extends CollectingScanTask<FolderItem> {

    public ImageScanTask(FolderItem parent, String[] suffixs, String[] dirs) {
        super(parent, suffixs, dirs);
        // execute reports this task as onFinished(1).
        this.scanType = 1;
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
                        // Results go straight into progress.getFiles(), so the files from all
                        // three passes build up in that one list.
                        collectFiles(progress, new File(basePath + dirName), progress.getFiles(), suffixes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != ScanPaths.extraDirs) {
                for (String dirName : ScanPaths.extraDirs) {
                    try {
                        // A null suffix array makes matchesSuffix accept every non-empty file in
                        // these directories.
                        collectFiles(progress, new File(basePath + dirName), progress.getFiles(), null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            String[] imageDirs = ImagePaths.getDirs();
            if (null != imageDirs && imageDirs.length != 0) {
                for (String dirName : imageDirs) {
                    try {
                        // Names are lower-cased before the suffix test, so ".JPG" files are
                        // included but ".jpeg" files are not.
                        collectFiles(progress, new File(basePath + dirName), progress.getFiles(), new String[]{".jpg"});
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
