/*
 * Handles the outcome of a diff-package download. A file that is present and whose MD5 matches is
 * merged asynchronously into a full package, and UpdateNetHelper receives the merge result. A
 * missing file, an MD5 mismatch or a download error retries the diff once when the retry flag is
 * set, and otherwise falls back to the full download.
 */
package com.rendador;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.FileDownloadCallback;

import java.io.File;

final class DiffDownloadCallback extends FileDownloadCallback {
    /**
     * These fields are package-private because UpdateNetHelper reads them when the merge finishes.
     */
    final DownloadEngine engine;
    final UnityUpdateResponse response;
    /**
     * Retry flag: the retry call passes false, so a second failure goes to fallbackToFullDownload
     * instead of retrying again.
     */
    private boolean diffEnabled;
    final Context context;
    final int updateType;
    final String md5;

    DiffDownloadCallback(DownloadEngine engine, UnityUpdateResponse data, boolean isDiff, Context ctx, int requestType, String md5) {
        this.engine = engine;
        response = data;
        diffEnabled = isDiff;
        context = ctx;
        updateType = requestType;
        this.md5 = md5;

    }

    @Override
    public final void onFileReady(File file) {
        if (file == null || !file.exists()) {
            LogUtils.d("DownLoadEngine", "download dex finished, file is not exist");
            // The second argument is true on this diff path, matching notifyDownloadStart for the
            // diff.
            UpgradeNotifier.notifyDownloadResult(response, true, false);
            if (diffEnabled) {
                engine.downloadDiffPackage(context, response, false, updateType);
            } else {
                engine.fallbackToFullDownload(context, response, updateType);
            }
        } else {
            LogUtils.d("DownLoadEngine", "download dex finished, file is exist");
            UpgradeNotifier.notifyDownloadResult(response, true, true);

            String realMD5 = MD5.getFileMd5(file);
            // md5 is non-empty here because downloadDiffPackage rejects empty values before it
            // creates this callback; the comparison ignores the case of hex letters.
            if (md5.equalsIgnoreCase(realMD5)) {
                LogUtils.d("DownLoadEngine", "download dex finished,and detection pass");
                UpgradeNotifier.notifyMd5Check(response, true, true);

                // The merge is checked against the diff check-merge MD5 and stamped with the
                // response channel.
                ApkMerger.mergeAsync(file, response.getDiff_check_merge_md5(), response.getChannel(), new UpdateNetHelper(this));
            } else {
                LogUtils.d("DownLoadEngine", "download dex finished,and detection failed");
                UpgradeNotifier.notifyMd5Check(response, true, false);

                if (diffEnabled) {
                    engine.downloadDiffPackage(context, response, false, updateType);
                } else {
                    engine.fallbackToFullDownload(context, response, updateType);
                }
            }
        }
    }


    @Override
    public final void onFinish(Object t, Progress progress) {
        // The OkGo result is taken to be the downloaded File; a null goes to the missing-file
        // branch.
        File file = (File) t;
        onFileReady(file);
    }

    @Override
    public final void onError(Progress progress) {
        LogUtils.e("DownLoadEngine", "download dex is error");
        UpgradeNotifier.notifyDownloadResult(response, true, false);

        if (diffEnabled) {
            engine.downloadDiffPackage(context, response, false, updateType);
        } else {
            engine.fallbackToFullDownload(context, response, updateType);
        }
    }

}
