package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the okgo library's store of download records, keyed by tag. The records live in
 * memory for the life of the process.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> records = new LinkedHashMap<String, Progress>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The record of {@code tag}, or null. */
    public synchronized Progress get(String tag) {
        return tag == null ? null : records.get(tag);
    }

    /** Every record, oldest first. */
    public synchronized List<Progress> getAll() {
        return new ArrayList<Progress>(records.values());
    }

    /** Stores {@code progress} under its tag, replacing an earlier record. */
    public synchronized void replace(Progress progress) {
        if (progress != null && progress.tag != null) {
            records.put(progress.tag, progress);
        }
    }

    public synchronized void delete(String tag) {
        if (tag != null) {
            records.remove(tag);
        }
    }

    public synchronized void clear() {
        records.clear();
    }
}
