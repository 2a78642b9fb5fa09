package com.rendador;

import com.melrevik.os.download.DownloadTask;

/**
 * A view that shows one part of a download's state. The download manager calls every method on
 * each progress update of the task the view is bound to (a null task means idle).
 */
public interface DownloadStatusDisplay extends TaggedView {

    void setItem(DownloadTask task);

    /**
     * @param visible whether the download is running, so progress is shown
     */
    void setVisible(boolean visible);

    /**
     * @param ratio progress from 0 to 1
     */
    void setRatio(float ratio);

    /**
     * @param name the downloaded and total size, e.g. "1.2MB/10.5MB"
     */
    void setName(String name);

    /**
     * @param subtext the download speed
     */
    void setSubtext(String subtext);

    void setLeftTime(String leftTime);

    /**
     * @return the text the view shows; empty for views that show no text
     */
    default String getViewText() {
        return "";
    }
}
