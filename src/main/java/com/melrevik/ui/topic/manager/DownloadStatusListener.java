/*
 * Turns download task updates into calls on the optional ProgressCallback and DetailCallback.
 * setRatio stores the latest percentage. setItem looks up the task's status through
 * DownloadStatusHelper and forwards it together with that stored progress, so listeners get
 * whatever ratio arrived before setItem. Name, subtext, time and visibility updates are dropped.
 */
package com.melrevik.ui.topic.manager;

import com.melrevik.os.download.DownloadTask;
import com.melrevik.util.NetworkUtil;
import com.rendador.DebugLogger;
import com.rendador.TaggedView;

public class DownloadStatusListener extends TaggedView.TagStore {

    private static final String TAG = "DownloadStatusListener";

    private ProgressCallback progressCallback;
    private DetailCallback detailCallback;
    /**
     * Percent with one decimal from the last setRatio call; it stays 0 until the first one.
     */
    private float progress;

    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void setDetailCallback(DetailCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setSubtext(String subtext) {

    }

    @Override
    public void setRatio(float ratio) {
        // Truncates rather than rounds: ratio 0.12345 gives floor(123.45) = 123, then 12.3.
        progress = (float) Math.floor(ratio * 1000) / 10;
        DebugLogger.info(TAG, "Progress:" + progress);
    }

    @Override
    public void setLeftTime(String time) {

    }

    @Override
    public void setItem(DownloadTask task) {
        DebugLogger.debug(TAG, "showStatus");
        if(task == null) {
            return;
        }
        DownloadTaskInfo status = DownloadStatusHelper.getDownloadStatus(task);
        // A null status sends nothing to either callback; status.enabled is what goes in as the
        // hide argument.
        if(status != null) {
            if (progressCallback != null) {
                progressCallback.onProgressUpdate(task.appId, task.url, status.text, status.enabled, progress);
            }

            if (detailCallback != null) {
                // Downloaded bytes are estimated from the ratio: 0.5 of 2,000,000 bytes gives
                // 1,000,000.
                long downloadSize = (long) (task.progressRatio * task.totalBytes);
                String size = NetworkUtil.formatSize(downloadSize) + "/" + NetworkUtil.formatSize(task.totalBytes, "%.1f");
                // Prefers speedText; otherwise speed is divided by 1024 with one decimal, so 2048
                // gives 2.0KB/s.
                String speed = task.speedText != null ? task.speedText : String.format("%.1f", task.speed / 1024.0) + "KB/s";
                detailCallback.onDetailUpdate(task.appId, task.url, status.text, status.enabled, progress, speed, size, task.getFileName());
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {

    }
}
