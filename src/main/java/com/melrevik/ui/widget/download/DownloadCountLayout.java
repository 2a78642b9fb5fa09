package com.melrevik.ui.widget.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrevik.os.download.DownloadTask;
import com.rendador.DownloadStatusDisplay;

/**
 * Row showing an app's size and download count. It is the opposite of
 * {@link DownloadSpeedLayout}: hidden while the app is downloading, shown otherwise.
 */
public class DownloadCountLayout extends LinearLayout implements DownloadStatusDisplay {

    public DownloadCountLayout(Context context) {
        super(context);
    }

    public DownloadCountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadCountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param visible true while the download progress is shown, which hides this row
     */
    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? GONE : VISIBLE);
    }

    @Override
    public void setRatio(float ratio) {
    }

    @Override
    public void setItem(DownloadTask info) {
    }

    @Override
    public void setName(String taskName) {
    }

    @Override
    public void setSubtext(String subtext) {
    }

    @Override
    public void setLeftTime(String leftTime) {
    }
}
