/*
 * A TextView whose visibility is set only by setItem, from the task's status and hidden flag; no
 * method here sets its text, and every other TaggedView callback, setVisible included, does
 * nothing.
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
 * 显示更新/升级版本信息的view
 */

@SuppressLint("AppCompatCustomView")
public class UpdateCurrentVersionView extends TextView implements TaggedView {

    public UpdateCurrentVersionView(Context context) {
        super(context);
    }

    public UpdateCurrentVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateCurrentVersionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setRatio(float ratio) {

    }

    @Override
    public void setItem(DownloadTask item) {
        // A null task leaves visibility untouched.
        if (item == null) {
            return;
        }

        // GONE only when both conditions hold; status 200 with hidden set, or any other status
        // such as 192, leaves the view VISIBLE.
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
