package com.melrevik.ui.widget.download;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download button laid over a topic banner; it behaves like {@link DownloadStatusView}.
 */
public class BannerStyleDownloadStatusView extends DownloadStatusView {

    public BannerStyleDownloadStatusView(Context context) {
        super(context);
    }

    public BannerStyleDownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerStyleDownloadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
