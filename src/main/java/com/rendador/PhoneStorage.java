package com.rendador;

import com.melrevik.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WeChat files on shared storage (BaseStorage.forPhone): cache junk, cleaned as a whole from
 * the suggest row, then the voice messages, the received chat pictures and videos and the pictures
 * saved from chats, each grouped by age for its detail list. An item's count is its icon, its
 * state the detail list it opens (1 voice, 2 media, 3 by date).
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
        FolderItem junk = new FolderItem("垃圾文件", 0, R.drawable.big_file_folder, null, null);
        junk.setMode(1);
        junk.setDescription("cleanwechat_junk_clean");
        GroupItem2 voice = new GroupItem2("语音文件", 0, R.drawable.chat_clean_voice, null, null);
        voice.setState(1);
        GroupItem2 media = new GroupItem2("聊天图片和视频", 0, R.drawable.manage_icon_wechat_clean, null, null);
        media.setState(2);
        GroupItem2 saved = new GroupItem2("保存的图片和视频", 0, R.drawable.manage_icon_video_clean, null, null);
        saved.setState(3);
        // The media scan sets the saved pictures (mmexport) aside; the report task then groups them.
        List<FileEntry> savedFiles = new ArrayList<>();
        WeChatScanTask mediaTask = new WeChatScanTask(media, ScanPaths.weChatSuffixes, null);
        mediaTask.setResults(savedFiles);
        ResultReportTask savedTask = new ResultReportTask(saved, null, null);
        savedTask.setResults(savedFiles);
        return Arrays.<ScanTask2<? extends Item>>asList(new QuickScanTask(junk, null, JUNK_DIRS),
                new AgeSortedScanTask(voice, CleanConstants.VOICE_EXTENSIONS, new String[]{"/tencent/MicroMsg"}),
                mediaTask, savedTask);
    }
}
