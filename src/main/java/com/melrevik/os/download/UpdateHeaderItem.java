package com.melrevik.os.download;

/**
 * Header row that leads a section of a download or update list.
 */
public class UpdateHeaderItem implements DownloadItem {

    /** Section of running downloads. */
    public static final int TYPE_RUNNING = 0;
    /** Section of pending downloads. */
    public static final int TYPE_PENDING = 1;
    /** Section of the download history and finished downloads. */
    public static final int TYPE_HISTORY = 2;

    private final int type;

    public UpdateHeaderItem(int type) {
        this.type = type;
    }

    /** One of {@link #TYPE_RUNNING}, {@link #TYPE_PENDING} and {@link #TYPE_HISTORY}. */
    public int getType() {
        return type;
    }
}
