package com.rendador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WeChat files on shared storage (BaseStorage.forPhone): cache junk, cleaned as a whole from
 * the suggest row, then the received chat pictures and videos and the pictures saved from chats,
 * each grouped by age for its detail list.
 */
final class PhoneStorage extends ChatAppStorage {

    /** WeChat's log, crash and download-cache folders, relative to StorageConfig.basePath. */
    private static final String[] JUNK_DIRS = {"/tencent/MicroMsg/xlog", "/tencent/MicroMsg/crash",
            "/tencent/MicroMsg/CDNTemp"};

    private static PhoneStorage instance;

    private PhoneStorage() {
    }

    static synchronized PhoneStorage getInstance() {
        if (instance == null) {
            instance = new PhoneStorage();
        }
        instance.scanIfStale();
        return instance;
    }

    @Override
    protected List<ScanTask2<? extends Item>> createTasks() {
        FolderItem junk = new FolderItem("垃圾文件", 0, 0, null, null);
        junk.setMode(1);
        junk.setDescription("cleanwechat_junk_clean");
        GroupItem2 media = new GroupItem2("聊天图片和视频", 0, 0, null, null);
        GroupItem2 saved = new GroupItem2("保存的图片和视频", 0, 0, null, null);
        // The media scan sets the saved pictures (mmexport) aside; the report task then groups them.
        List<FileEntry> savedFiles = new ArrayList<>();
        WeChatScanTask mediaTask = new WeChatScanTask(media, ScanPaths.weChatSuffixes, null);
        mediaTask.setResults(savedFiles);
        ResultReportTask savedTask = new ResultReportTask(saved, null, null);
        savedTask.setResults(savedFiles);
        return Arrays.<ScanTask2<? extends Item>>asList(new QuickScanTask(junk, null, JUNK_DIRS),
                mediaTask, savedTask);
    }
}
