package com.rendador;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the file downloads of the upgrade module by tag and runs them on a small pool.
 */
public final class DownloadTaskManager {

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final Map<String, DownloadRequest> requests = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * The download kept under {@code tag}, or a new one of {@code request}, continuing the stored
     * record of that tag when there is one.
     */
    public static DownloadRequest request(String tag, GetRequest<File> request) {
        synchronized (INSTANCE.requests) {
            DownloadRequest existing = INSTANCE.requests.get(tag);
            if (existing != null) {
                return existing;
            }
            Progress progress = DownloadManager.getInstance().get(tag);
            if (progress == null) {
                progress = new Progress();
                progress.tag = tag;
                progress.url = request.getUrl();
            }
            DownloadRequest created = new DownloadRequest(progress, request, INSTANCE.executor);
            INSTANCE.requests.put(tag, created);
            return created;
        }
    }

    /** Brings back the download of a stored record, unless one with its tag is kept already. */
    public static DownloadRequest restore(Progress progress) {
        synchronized (INSTANCE.requests) {
            DownloadRequest existing = INSTANCE.requests.get(progress.tag);
            if (existing != null) {
                return existing;
            }
            DownloadRequest restored = new DownloadRequest(progress,
                    OkGo.<File>get(progress.url), INSTANCE.executor);
            INSTANCE.requests.put(progress.tag, restored);
            return restored;
        }
    }

    /** Brings back the downloads of all stored records. */
    public static List<DownloadRequest> restoreAll(List<Progress> progressList) {
        List<DownloadRequest> restored = new ArrayList<>();
        if (progressList != null) {
            for (Progress progress : progressList) {
                if (progress != null && progress.tag != null) {
                    restored.add(restore(progress));
                }
            }
        }
        return restored;
    }

    /** Removes every kept download with its record, deleting the files when {@code deleteFiles}. */
    public void removeAll(boolean deleteFiles) {
        List<DownloadRequest> removed;
        synchronized (requests) {
            removed = new ArrayList<>(requests.values());
            requests.clear();
        }
        for (DownloadRequest request : removed) {
            request.remove(deleteFiles);
        }
    }
}
