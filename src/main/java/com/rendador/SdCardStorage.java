package com.rendador;

import java.util.Arrays;
import java.util.List;

/**
 * The QQ files on shared storage (BaseStorage.forSdCard): cache junk, cleaned as a whole from the
 * suggest row, then chat pictures, taken and saved pictures, received files and short videos,
 * each grouped by age for its detail list.
 */
final class SdCardStorage extends ChatAppStorage {

    /** QQ's picture caches, relative to StorageConfig.basePath. */
    private static final String[] JUNK_DIRS = {"/tencent/MobileQQ/diskcache", "/tencent/MobileQQ/thumb"};

    private static SdCardStorage instance;

    private SdCardStorage() {
    }

    static synchronized SdCardStorage getInstance() {
        if (instance == null) {
            instance = new SdCardStorage();
        }
        instance.scanIfStale();
        return instance;
    }

    @Override
    protected List<ScanTask2<? extends Item>> createTasks() {
        FolderItem junk = new FolderItem("垃圾文件", 0, 0, null, null);
        junk.setMode(1);
        junk.setDescription("qqclean_junk_clean");
        return Arrays.<ScanTask2<? extends Item>>asList(
                new ListScanTask(junk, null, JUNK_DIRS),
                new TempFileScanTask(new GroupItem2("聊天图片", 0, 0, null, null), null,
                        new String[]{"/tencent/MobileQQ/chatpic"}),
                new RecursiveScanTask(new GroupItem2("拍摄及保存的图片", 0, 0, null, null), null,
                        new String[]{"/tencent/QQ_Images"}),
                new DownloadScanTask(new GroupItem2("接收的文件", 0, 0, null, null), null,
                        new String[]{"/tencent/QQfile_recv"}),
                new ExternalDirScanTask(new GroupItem2("短视频", 0, 0, null, null), null,
                        new String[]{"/tencent/MobileQQ/shortvideo"}));
    }
}
