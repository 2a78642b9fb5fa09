/*
 * A LinearLayout container whose only response to the TaggedView download updates is its
 * visibility. setVisible(true) removes it with GONE and false shows it again; every other update
 * is ignored.
 */
package com.melrevik.ui.widget.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

public class DownloadedLayout extends LinearLayout implements TaggedView {
    public DownloadedLayout(Context context) {
        super(context);
    }

    public DownloadedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DownloadedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 根据状态决定显示与否
     * @param isVisible 为 true 时隐藏
     */
    @Override
    public void setVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the container gives up its layout space while hidden.
        if (isVisible) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress, task, name, subtext and time updates have no effect on this container or its
     * children.
     */
    @Override
    public void setRatio(float progress) {

    }

    @Override
    public void setItem(DownloadTask task) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setSubtext(String subtext) {

    }

    @Override
    public void setLeftTime(String text) {

    }
}
