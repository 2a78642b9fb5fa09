/*
 * A TextView that shows a download ratio as a percentage cut to one decimal place and appears or
 * disappears when told to; the other TaggedView callbacks do nothing, so its text changes only
 * through setRatio.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

/**
 * 下载过程中显示的百分比的view
 */

@SuppressLint("AppCompatCustomView")
public class PercentView extends TextView implements TaggedView {

    public PercentView(Context context) {
        super(context);
    }

    public PercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRatio(float previousPercent) {
        // Multiplies by 1000 and floors before dividing by 10, so the value is truncated rather
        // than rounded: 0.12345 gives 123.45, floored to 123, then 12.3, shown as "12.3%".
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
