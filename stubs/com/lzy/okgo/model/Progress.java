package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * Stand-in for the okgo library's download progress record: what is downloaded where, how far
 * it has got and how it ended.
 */
public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** Key of the download. */
    public String tag;
    public String url;
    /** Folder the file goes into. */
    public String folder;
    public String fileName;
    /** Full path of the file. */
    public String filePath;
    /** Share done, 0 to 1. */
    public float fraction;
    /** Total bytes, or -1 when unknown. */
    public long totalSize = -1;
    /** Bytes written so far. */
    public long currentSize;
    /** One of NONE, WAITING, LOADING, PAUSE, ERROR, FINISH. */
    public int status = NONE;
    /** Why it failed, when status is ERROR. */
    public transient Throwable exception;
    public long date = System.currentTimeMillis();

    /** Adds {@code bytes} written and updates the fraction. */
    public void addBytes(long bytes) {
        currentSize += bytes;
        fraction = totalSize > 0 ? Math.min(1f, (float) currentSize / totalSize) : 0f;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", filePath=" + filePath + "}";
    }
}
