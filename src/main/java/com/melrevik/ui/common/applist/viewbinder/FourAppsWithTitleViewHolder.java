package com.melrevik.ui.common.applist.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;

/**
 * Views of a titled four-app section row: the title, the "more" link and, for each of the four
 * slots, its container, icon, name, download count, progress bar and download button.
 */
public class FourAppsWithTitleViewHolder {

    private static final int[] SLOT_IDS = {R.id.app_0, R.id.app_1, R.id.app_2, R.id.app_3};

    public final TextView sectionTitle;
    public final View moreView;
    public final View[] itemViews = new View[SLOT_IDS.length];
    public final ImageView[] icons = new ImageView[SLOT_IDS.length];
    public final TextView[] names = new TextView[SLOT_IDS.length];
    public final IntroduceView2[] downloadCounts = new IntroduceView2[SLOT_IDS.length];
    public final DownloadProgressView[] progressBars = new DownloadProgressView[SLOT_IDS.length];
    public final DownloadStatusView[] downloadButtons = new DownloadStatusView[SLOT_IDS.length];
    /** Source id of the section, read back by the "more" click through the view's tag. */
    public int sourceId;

    public FourAppsWithTitleViewHolder(View view) {
        sectionTitle = (TextView) view.findViewById(R.id.tv_topic_title);
        moreView = view.findViewById(R.id.tv_show_all);
        for (int i = 0; i < SLOT_IDS.length; i++) {
            View slot = view.findViewById(SLOT_IDS[i]);
            itemViews[i] = slot;
            icons[i] = (ImageView) slot.findViewById(R.id.iv_app_icon);
            names[i] = (TextView) slot.findViewById(R.id.tv_title);
            downloadCounts[i] = (IntroduceView2) slot.findViewById(R.id.tv_download_count);
            progressBars[i] = (DownloadProgressView) slot.findViewById(R.id.pb_progress);
            downloadButtons[i] = (DownloadStatusView) slot.findViewById(R.id.tv_download);
        }
    }
}
