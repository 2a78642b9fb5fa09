/*
 * A TextView that hides itself once a task reports status 200 and is not hidden, and shows itself
 * otherwise; setItem is the only method that acts, and no method here changes its text.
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
 * 下载成功后的版本信息的view
 */

@SuppressLint("AppCompatCustomView")
public class UpdateNewVersionView extends TextView implements TaggedView {

    public UpdateNewVersionView(Context context) {
        super(context);
    }

    public UpdateNewVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateNewVersionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setRatio(float ratio) {

    }

    @Override
    public void setItem(DownloadTask item) {
        // Without a task the visibility from the last call stays.
        if (item == null) {
            return;
        }

        // Both the status check and the hidden flag must agree to remove the view; e.g. status 200
        // with hidden false gives GONE, while status 200 with hidden true, or status 197, gives
        // VISIBLE.
        if (item.status == 200 && !item.hidden) { //downloaded successfully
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

    }

    @Override
    public void setSubtext(String currentMsg) {

    }

    @Override
    public void setLeftTime(String leftTime) {

    }
}
