/*
 * Writes a channel into this app's own downloaded update APK when the APK has none, then installs
 * it. prepareSelfUpdateApk decides on the calling thread. When it returns true, a background task
 * has taken over: it picks the channel, writes it through UpgradeManager, repoints the stored file
 * path if needed, and starts the install. The caller and that task share the DownloadTask, and the
 * task may change its filePath.
 */
package com.rendador;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.download.dao.DownloadRecord;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.ui.update.model.UpdateInfo;
import com.melrevik.util.ApkInstaller;
import com.melrevik.util.PrefUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.io.File;

public class SelfUpdateInstaller {

    /**
     * Returns true only for a non-null task whose package name equals this app's and whose APK
     * reads an empty channel. Any other task returns false and schedules nothing.
     */
    public static boolean prepareSelfUpdateApk(DownloadTask task) {
        if (task == null) {
            return false;
        }

        // A downloaded self-update APK without a channel gets one written before install
        if (AppContext.getContext().getPackageName().equals(task.packageName)) {
            File apkFile = new File(task.filePath);
            if (TextUtils.isEmpty(ChannelParser.readChannel(apkFile))) {
                writeChannelToApk(task, apkFile);
                return true;
            }
        }

        return false;
    }

    private static void writeChannelToApk(final DownloadTask task, final File apkFile) {
        if (task == null || apkFile == null) {
            return;
        }

        // The write and the install run off the calling thread, so the caller gets true before
        // either has finished.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String jsonUpdateInfo = PrefUtil.getString("update_sp", "key_last_selfupdate_info", "");
                // The provider's channel is the default. The stored last self-update info replaces
                // it only when its URL and version match the task. For example, a stored version
                // of 120 against a task versionCode of 121 keeps the default.
                String channel = ChannelProvider.getChannel();
                if (!TextUtils.isEmpty(jsonUpdateInfo)) {
                    try {
                        UpdateInfo updateInfo = new Gson().fromJson(jsonUpdateInfo, UpdateInfo.class);
                        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.downurl)
                                && !TextUtils.isEmpty(updateInfo.channel) && updateInfo.downurl.equals(task.downloadUrl)
                                && updateInfo.version == task.versionCode) {
                            channel = updateInfo.channel;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                try {
                    File newFile = UpgradeManager.writeChannelToApk(apkFile, channel);
                    // If no channel-bearing file comes back, the untouched APK at task.filePath is
                    // installed and installTask is skipped.
                    if (newFile == null || !newFile.exists()) {
                        StatisticReporter.onEvent("zhushouupdate_nochannel");
                        ApkInstaller.installApk(AppContext.getContext(), task.filePath);
                        return;
                    }

                    // When the new file cannot replace the original, the task and its stored
                    // download record both point at the new file instead. The record update, which
                    // also sets channel state 1, runs on the DAO manager's post queue.
                    if (!newFile.renameTo(apkFile)) {
                        task.filePath = newFile.getAbsolutePath();
                        final DownloadDaoManager manager = DownloadDaoManager.getInstance();
                        final DownloadsDao dao = manager.getDownloadsDao();
                        if (dao != null) {
                            manager.post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadRecord record = dao.load(task.id);
                                    if (record != null) {
                                        record.setFilePath(task.filePath);
                                        record.setChannelState(1);
                                        manager.updateRecord(record);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A failure while writing or renaming is only printed, and installTask below
                    // still runs with whatever filePath the task holds.
                    e.printStackTrace();
                }

                ApkInstaller.installTask(AppContext.getContext(), task);
            }
        });
    }
}
