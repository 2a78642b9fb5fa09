/*
 * Builds an installable upgrade APK and stamps channel and update info into it, either by patching
 * the installed APK with a diff package or by finishing an already complete APK. mergeAsync tracks
 * start events and queues a MergeTask on the shared ThreadPool. The task runs mergeDiffPackage off
 * the main thread and posts the result through mainHandler, so MergeCallback fires on the main
 * looper. writeChannel handles a full APK and is called synchronously. Both paths return the final
 * file or null, and track a separate event at each step.
 */
package com.rendador;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.ThreadPool;

import java.io.File;
import java.util.HashMap;

/**
 * 合并apk工具类
 *
 */

public class ApkMerger {

    private static final String TAG = "ahq";

    /**
     * Called on the main thread by MergeResultTask; onMergeSuccess receives the final channeled
     * file.
     */
    public interface MergeCallback {
        void onMergeSuccess(File channeledApkFile);

        void onMergeFailure();
    }

    /**
     * 进行差分包合并（异步）
     *
     * @param diffFile    增量包文件
     * @param fullApkMd5  全量包md5
     * @param channel     渠道
     * @param mergeCallback 合并结果回调
     */
    public static void mergeAsync(File diffFile, String fullApkMd5, String channel, MergeCallback mergeCallback) {
        // The application context is taken here and kept by the task, which uses it to track the
        // final result events.
        Context context = CommonUtil.getContext();
        StatisticsEngine.trackEvent(context, "app_upgrade_merge_start");
        HashMap<String, String> statisticsParams = new HashMap<>();
        statisticsParams.put("result", "start");
        StatisticsEngine.trackEvent(context, "merge", "", statisticsParams);
        // Returns immediately; the merge result arrives only through mergeCallback.
        ThreadPool.getInstance().addTask(new MergeTask(diffFile, fullApkMd5, channel, context, mergeCallback));
    }

    /**
     * 向全量apk文件中写入渠道和更新信息（此方法为同步方法，需要异步调用）
     *
     * @param fullApkFile 全量apk文件
     * @param channel     渠道
     * @return 成功：写入成功的文件；失败：null
     */
    public static File writeChannel(File fullApkFile, String channel) {
        if (fullApkFile == null || !fullApkFile.exists()) {
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_not_exist");
            return null;
        }
        StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_start");
        // If the APK already carries a channel and the requested channel is empty or equal to it,
        // the input file itself is returned unchanged and an update-info success event is tracked.
        String readFullChannel = ChannelParser.readChannel(fullApkFile);
        if (!TextUtils.isEmpty(readFullChannel)) {
            if (TextUtils.isEmpty(channel) || TextUtils.equals(channel, readFullChannel)) {
                LogUtils.i(TAG, "full apk has writed channel , channel:" + readFullChannel);
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
                return fullApkFile;
            }
        }
        try {
            String readInstalledChannel;
            // An empty channel falls back to the installed APK's channel; for example, channel ""
            // with an installed APK carrying "abc" gives "abc".
            if (TextUtils.isEmpty(channel)) {
                readInstalledChannel = CommonUtil.getInstalledApkPath();
                if (!TextUtils.isEmpty(readInstalledChannel)) {
                    readInstalledChannel = ChannelParser.readChannel(new File(readInstalledChannel));
                    channel = readInstalledChannel;
                }
            }
            // Still empty here, either because the installed path was empty or because it had no
            // channel, means the channel cannot be written, so null is returned.
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_read_installed_apk_channel_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_channel");
            // The output sits beside the input as "<channel>-<name>", for example "abc" and
            // "full.apk" give "abc-full.apk".
            String fileName = channel + "-" + fullApkFile.getName();
            File fullChanneledFile = new File(fullApkFile.getParent(), fileName);
            if (!ChannelWriter.writeChannel(fullApkFile, fullChanneledFile, channel)) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_success");
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_update_info");
            // Update info is written in place, with the channeled file as both source and target,
            // tagged "apk_from"="full".
            if (!FileCopier.writeUpdateInfo(fullChanneledFile, fullChanneledFile, "apk_from", "full")) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
            if (!FileUtil.grantFilePermission(fullChanneledFile.getAbsolutePath())) {
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_success");
            //删掉旧的数据文件
            FileUtil.deleteFile(fullApkFile);
            LogUtils.i(TAG, "merge full apk success , FileName:" + fullChanneledFile.getName());
            return fullChanneledFile;
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_unknown");
            return null;
        }
    }

    /**
     * Synchronous and run by MergeTask on a worker thread. Each failing step tracks its own event
     * and returns null; any exception becomes the unknown-reason failure.
     */
    static File mergeDiffPackage(File diffFile, String fullApkMd5, String channel) {
        if (diffFile == null || !diffFile.exists()) {
            LogUtils.e(TAG, diffFile + " not exists");
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_diff_file_not_exist");
            return null;
        }
        // The expected MD5 is required because the patched result is accepted only if its MD5
        // matches it.
        if (TextUtils.isEmpty(fullApkMd5)) {
            LogUtils.e(TAG, diffFile + "fullApkMd5 is null");
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_full_file_md5_null");
            return null;
        }
        LogUtils.d(TAG, "diffFile : " + diffFile.getAbsolutePath());
        LogUtils.d(TAG, "fullApkMd5 : " + fullApkMd5);
        try {
            //获取基础apk路径
            File baseApk = new File(CommonUtil.getInstalledApkPath());
            //获取已安装apk的渠道号
            String readChannel = ChannelParser.readChannel(baseApk);
            if (TextUtils.isEmpty(channel)) {
                // An explicit channel wins; the installed APK's channel is used only as a
                // fallback.
                channel = readChannel;
            }
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_read_installed_apk_channel_failed");
                return null;
            }
            //移除已经存在的渠道号
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_remove_channel");
            // The intermediate files have fixed names in the diff file's directory, so each run
            // overwrites the previous ones.
            File removeChanneledApkFile = new File(diffFile.getParent(), "remove_channel_base.apk");
            // The patch is applied to a channel-stripped copy of the installed APK, not to the
            // installed file itself.
            if (!ChannelWriter.removeChannel(baseApk, removeChanneledApkFile)) {
                LogUtils.e(TAG, "remove installed apk channel failed");
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_remove_channel_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_remove_channel_success");
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_update_apk");
            long startTime = System.currentTimeMillis();
            LogUtils.i(TAG, "start merge update apk");
            //合并apk
            Patcher patcher = new DiffPatcher();
            File updateApkFile = new File(diffFile.getParent(), "upgrade_base.apk");
            // The patch call's outcome is not inspected; the MD5 comparison below is what decides
            // whether the merged APK is accepted.
            patcher.patch(removeChanneledApkFile.getAbsolutePath(), diffFile.getAbsolutePath(), updateApkFile.getAbsolutePath());
            long mergeTime = System.currentTimeMillis() - startTime;
            LogUtils.i(TAG, "end merge update apk, costTime:" + mergeTime);
            String mergedMd5 = MD5.getFileMd5(updateApkFile);
            //检查合并后的apk是否正确
            if (!TextUtils.isEmpty(mergedMd5) && mergedMd5.equals(fullApkMd5)) {
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_update_apk_success");
            } else {
                LogUtils.e(TAG, "UpgradeApk size:" + updateApkFile.length() + " md5:" + mergedMd5);
                LogUtils.e(TAG, "fullApkMd5 md5:" + fullApkMd5);
                LogUtils.e(TAG, "check update apk md5 failed");
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_check_update_apk_md5_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_channel");
            // For example, channel "abc" gives "abc-upgrade_base.apk" next to the diff file.
            String fileName = channel + "-" + updateApkFile.getName();
            File channeledApkFile = new File(diffFile.getParent(), fileName);
            //新渠道号写入apk
            if (!ChannelWriter.writeChannel(updateApkFile, channeledApkFile, channel)) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_channel_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_write_channel_success");
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_update_info");
            // Tagged "apk_from"="diff", whereas writeChannel uses "full".
            if (!FileCopier.writeUpdateInfo(channeledApkFile, channeledApkFile, "apk_from", "diff")) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_update_info_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_write_update_info_success");
            if (!FileUtil.grantFilePermission(channeledApkFile.getAbsolutePath())) {
                StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_add_permission_failed");
                return null;
            }
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_add_permission_success");
            //删掉旧的数据文件
            FileUtil.deleteFile(diffFile);
            FileUtil.deleteFile(removeChanneledApkFile);
            FileUtil.deleteFile(updateApkFile);
            LogUtils.i(TAG, "merge apk success , FileName:" + channeledApkFile.getName());
            return channeledApkFile;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "merge apk failed for unknow reason, Exception:" + e.toString());
            StatisticsEngine.trackEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_unknow_reason");
            return null;
        }
    }

    /**
     * Created on the main looper when the class loads; MergeTask posts through it so results are
     * delivered on the main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
}
