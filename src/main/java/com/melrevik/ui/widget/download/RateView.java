/*
 * Displays download progress as percentage text: setRatio formats the ratio and setVisible
 * switches between VISIBLE and GONE, while setItem, setName, setSubtext and setLeftTime are empty
 * and never touch the view.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

/**
 * 显示下载进度百分比文本的view
 */

@SuppressLint("AppCompatCustomView")
public class RateView extends TextView implements TaggedView {
    private static final String TAG = "RateView";

    public RateView(Context context) {
        super(context);
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRatio(float previousPercent) {
        // Floors ratio × 1000 and divides by 10, dropping digits past one decimal: 0.9999 gives
        // 999.9, floored to 999, shown as "99.9%", so "100.0%" needs a ratio of at least 1.
        float percentStr = (float) Math.floor(previousPercent * 1000) / 10;
        setText(String.format("%s%%", percentStr));
    }

    @Override
    public void setItem(DownloadTask item) {
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setName(String filename) {
    }

    @Override
    public void setSubtext(String currentMsg) {

    }

    @Override
    public void setLeftTime(String leftTime) {

    }
}
