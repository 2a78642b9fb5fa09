package com.melrevik.util;

import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.widget.download.DownloadEntranceView;

/**
 * Keeps the download entrances of the title bars up to date.
 */
public class ViewUtils {

    /**
     * Shows the number of downloads in progress on the entrance; isAdd marks a download just
     * added, which makes the entrance bounce.
     */
    public static void updateDownloadCount(DownloadEntranceView entrance, boolean isAdd) {
        if (entrance == null) {
            return;
        }
        entrance.setCount(DownloadManager2.getInstance(AppContext.getContext()).getRunningTasks().size());
        if (isAdd) {
            entrance.bounce();
        }
    }

    /**
     * Same as {@link #updateDownloadCount}.
     */
    public static void applyState(DownloadEntranceView entrance, boolean showTip) {
        updateDownloadCount(entrance, showTip);
    }
}
