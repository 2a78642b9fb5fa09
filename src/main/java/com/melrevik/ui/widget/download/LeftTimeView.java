/*
 * A TextView that shows the remaining download time only while the last task given to setItem had
 * status 192. setItem records that in a flag and setLeftTime reads it, so setItem must run first
 * for the text to match the current task.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

@SuppressLint("AppCompatCustomView")
public class LeftTimeView extends TextView implements TaggedView {
    /**
     * False until a non-null task arrives, so time text is blanked by default.
     */
    private boolean showLeftTime = false;

    public LeftTimeView(Context context) {
        super(context);
    }

    public LeftTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(DownloadTask task) {
        // A null task keeps the previous flag rather than resetting it.
        if (null == task) {
            return;
        }
        showLeftTime = task.status == 192;
    }

    @Override
    public void setLeftTime(String text) {
        // Any other status clears the text even when a time string is supplied.
        if (showLeftTime) {
            super.setText(text);
        } else {
            super.setText("");
        }
    }

    /**
     * The remaining hooks are no-ops.
     */
    @Override public void setRatio(float progress) {}

    @Override public void setName(String name) {}

    @Override public void setSubtext(String subtext) {}

    @Override public void setVisible(boolean isVisible) {}
}
