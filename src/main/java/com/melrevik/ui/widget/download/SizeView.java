/*
 * A TextView whose text is the string handed to setName and whose visibility follows the task
 * status in setItem; setVisible, setRatio and the other callbacks are ignored, so callers cannot
 * toggle it directly.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

/**
 * 显示安装包内存大小的view
 */

@SuppressLint("AppCompatCustomView")
public class SizeView extends TextView implements TaggedView {

    public SizeView(Context context) {
        super(context);
    }

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setRatio(float ratio) {
    }

    @Override
    public void setItem(DownloadTask item) {
        // A null task leaves both text and visibility as they were.
        if (item == null) {
            return;
        }
        // Status 197 removes the view from layout; any other status makes it visible again, so it
        // reappears once the status changes.
        if (item.status == 197) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setName(String filename) {
        setText(filename);
    }

    @Override
    public void setSubtext(String currentMsg) {

    }

    @Override
    public void setLeftTime(String leftTime) {

    }
}
