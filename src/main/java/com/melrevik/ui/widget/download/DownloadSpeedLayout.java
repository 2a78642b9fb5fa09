/*
 * A LinearLayout that responds to download status display only through its visibility: setVisible
 * shows or hides it, and the other DownloadStatusDisplay calls do nothing.
 */
package com.melrevik.ui.widget.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrevik.os.download.DownloadTask;
import com.rendador.DownloadStatusDisplay;

/**
 * 下载进度速度layout
 */
public class DownloadSpeedLayout extends LinearLayout implements DownloadStatusDisplay {

    public DownloadSpeedLayout(Context context) {
        super(context);
    }

    public DownloadSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument LinearLayout constructor requires API 11, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DownloadSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden layout takes up no space.
        if (!visible) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setRatio(float ratio) {
        // 不处理
    }

    @Override
    public void setItem(DownloadTask info) {
        // 不处理
    }

    @Override
    public void setName(String taskName) {
        // 不处理
    }

    @Override
    public void setSubtext(String subtext) {
        // 不处理
    }

    @Override
    public void setLeftTime(String leftTime) {
        // 不处理
    }
}
