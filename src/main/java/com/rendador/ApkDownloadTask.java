/*
 * Runs on a pool thread after a download finishes. It copies the downloaded file to "download.apk"
 * in the download directory for the listener's file name, then grants that file permissions. On
 * success it marks the listener's DownloadRequest finished and passes the copy, not the original,
 * to the delegate's onFinish. A failed permission grant or any exception goes to listener.onError
 * instead, which also marks the request finished.
 */
package com.rendador;

import com.lzy.okgo.model.Progress;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;

import java.io.File;

final class ApkDownloadTask implements Runnable {

        private UpdateDownloadListener listener;
        private File downloadedFile;
        private Progress progress;

        ApkDownloadTask(UpdateDownloadListener listenerProxy, File file, Progress progress) {
            this.listener = listenerProxy;
            this.downloadedFile = file;
            this.progress = progress;
        }

        @Override
        public final void run() {

            try {
                File targetFile = new File(UpdateNetHelper.getDownloadDir(listener.fileName), "download.apk");
                FileUtil.copyFileUsingFileChannels(downloadedFile, targetFile);
                boolean available = FileUtil.grantFilePermission(targetFile.getAbsolutePath());
                // When the permission grant fails, onError marks the request finished and notifies
                // the delegate, so no onFinish follows.
                if (!available) {
                    listener.onError(progress);
                    return;
                }
                LogUtils.d("UpdateNetHelper", "targetFile status is:" + (targetFile.exists() ? "ready" : "not ready"));
                LogUtils.d("UpdateNetHelper", "downloadListener status is:" + (listener.delegate != null ? "ready" : "not ready"));
                // The request is marked finished before the delegate hears about it.
                listener.callback.setFinished(true);
                LogUtils.d("UpdateNetHelper", "file status is:" + (downloadedFile.exists() ? "exit " : "not exists"));
                if (listener.delegate != null) {
                    listener.delegate.onFinish(targetFile, progress);
                }
            }catch (Exception e){
                e.printStackTrace();
                listener.onError(progress);
            }
        }
    }
