package com.rendador;

import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Supplies the exit dialog with the apps that were downloaded but are not installed yet.
 */
public class ExitDialogProvider {

    /**
     * The downloaded, not installed apps, newest first; empty when there are none.
     */
    public List<DownloadTask> getRecentDownloads() {
        List<DownloadTask> tasks = new ArrayList<>(
                DownloadManager2.getInstance(AppContext.getContext()).getHistoryTasks().values());
        Collections.sort(tasks, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask a, DownloadTask b) {
                return a.createTime == b.createTime ? 0 : (a.createTime > b.createTime ? -1 : 1);
            }
        });
        return tasks;
    }
}
