package com.melrevik.os.download;

/**
 * A row of the download lists: a {@link DownloadTask}, a section header ({@link UpdateHeaderItem})
 * or the "show more" footer ({@link UpdateFooterItem}).
 */
public interface DownloadItem {
}
