/*
 * A TextView whose only response to the TaggedView download updates is its visibility: it hides
 * with GONE on setVisible(true) and shows otherwise. Task, progress, name, subtext and time
 * updates are ignored, so its text stays whatever the layout or caller set.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

@SuppressLint("AppCompatCustomView")
public class IntroduceView extends TextView implements TaggedView {
    public IntroduceView(Context context) {
        super(context);
    }

    public IntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public IntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 根据状态决定显示与否
     *
     * @param isVisible 为 true 时隐藏
     */
    @Override
    public void setVisible(boolean isVisible) {
        // GONE removes the view from layout, so neighbouring views take over its space while it is
        // hidden.
        if (isVisible) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * These hooks do nothing; only visibility reacts to download state.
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
