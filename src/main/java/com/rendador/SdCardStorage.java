package com.rendador;

import com.melrevik.R;

import java.util.Arrays;
import java.util.List;

/**
 * The QQ files on shared storage (BaseStorage.forSdCard): cache junk, cleaned as a whole from the
 * suggest row, then voice messages, chat pictures, taken and saved pictures, received files and
 * short videos, each grouped by age for its detail list; the folders are CleanConstants'. An item's
 * count is its icon, its state the detail list it opens (1 voice, 2 media, 3 by date).
 */
final class SdCardStorage extends ChatAppStorage {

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
        FolderItem junk = new FolderItem("垃圾文件", 0, R.drawable.big_file_folder, null, null);
        junk.setMode(1);
        junk.setDescription("qqclean_junk_clean");
        return Arrays.<ScanTask2<? extends Item>>asList(
                new ListScanTask(junk, null, CleanConstants.QQ_JUNK_PATHS),
                new AgeSortedScanTask(item("语音文件", R.drawable.chat_clean_voice, 1),
                        CleanConstants.VOICE_EXTENSIONS, new String[]{"/tencent/MobileQQ"}),
                new TempFileScanTask(item("聊天图片", R.drawable.manage_icon_qq_clean, 2),
                        CleanConstants.PHOTO_VIDEO_EXTENSIONS, CleanConstants.QQ_PHOTO_PATHS),
                new RecursiveScanTask(item("拍摄及保存的图片", R.drawable.qq, 2), null,
                        CleanConstants.QQ_IMAGES_PATHS),
                new DownloadScanTask(item("接收的文件", R.drawable.nullfile_icon, 3), null,
                        CleanConstants.QQ_RECV_PATHS),
                new ExternalDirScanTask(item("短视频", R.drawable.manage_icon_video_clean, 2), null,
                        CleanConstants.QQ_SHORTVIDEO_PATHS));
    }

    private static GroupItem2 item(String name, int icon, int state) {
        GroupItem2 item = new GroupItem2(name, 0, icon, null, null);
        item.setState(state);
        return item;
    }
}
