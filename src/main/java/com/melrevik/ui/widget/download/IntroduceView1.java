/*
 * A LinearLayout counterpart of IntroduceView whose only response to the TaggedView updates is
 * visibility. setVisible(true) sets GONE and false restores VISIBLE, so all of its children hide
 * and show together.
 */
package com.melrevik.ui.widget.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

public class IntroduceView1 extends LinearLayout implements TaggedView {
    public IntroduceView1(Context context) {
        super(context);
    }

    public IntroduceView1(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public IntroduceView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 根据状态决定显示与否
     *
     * @param isVisible 为 true 时隐藏
     */
    @Override
    public void setVisible(boolean isVisible) {
        // GONE frees the container's layout space, unlike INVISIBLE, so surrounding views shift
        // when it hides.
        if (isVisible) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress, task, name, subtext and time updates leave the container and its children
     * unchanged.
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
