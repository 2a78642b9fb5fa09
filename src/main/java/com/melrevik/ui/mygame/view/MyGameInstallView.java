/*
 * A TextView that is visible only when a download task has one of a set of finished-style statuses
 * and its file still exists on disk. In every other case, including a null task, it is hidden. The
 * remaining TaggedView setters do nothing.
 */
package com.melrevik.ui.mygame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class MyGameInstallView extends TextView implements TaggedView {

    public MyGameInstallView(Context context) {
        super(context);
    }

    public MyGameInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGameInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(DownloadTask item) {
        // Unlike the status icon view, a null task hides this view rather than leaving it as it
        // was.
        if (item == null) {
            setVisibility(GONE);
            return;
        }

        switch (item.status) {
            case 200:
            case 601:
            case 602:
            case 603:
                // If the status matches but the path is empty or the file is gone, control falls
                // through into default and the view is hidden. For example, status 200 with a
                // deleted file gives GONE.
                if (!TextUtils.isEmpty(item.filePath) && new File(item.filePath).exists()) {
                    setVisibility(VISIBLE);
                    return;
                }
            default:
                setVisibility(GONE);
                return;
        }
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setRatio(float ratio) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setSubtext(String text) {

    }

    @Override
    public void setLeftTime(String leftTime) {

    }

}
