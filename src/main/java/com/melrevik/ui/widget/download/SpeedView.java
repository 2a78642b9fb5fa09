/*
 * A TextView that reacts only to setSubtext, showing the given message as is; the ratio, task,
 * visibility, name and remaining-time callbacks are empty, so everything shown here comes from the
 * subtext string.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

/**
 * 显示下载速度的view
 */

@SuppressLint("AppCompatCustomView")
public class SpeedView extends TextView implements TaggedView {

    public SpeedView(Context context) {
        super(context);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRatio(float ratio) {
    }

    @Override
    public void setItem(DownloadTask item) {
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setName(String filename) {

    }

    @Override
    public void setSubtext(String currentMsg) {
        // A null message is passed straight to TextView, which shows empty text.
        setText(currentMsg);
    }

    @Override
    public void setLeftTime(String leftTime) {

    }
}
