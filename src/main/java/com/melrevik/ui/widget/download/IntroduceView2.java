/*
 * A TextView like IntroduceView, except that hiding uses INVISIBLE. setVisible(true) hides it
 * while keeping its layout space, and false shows it; every other download update is ignored.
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
public class IntroduceView2 extends TextView implements TaggedView {
    public IntroduceView2(Context context) {
        super(context);
    }

    public IntroduceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroduceView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据状态决定显示与否
     *
     * @param isVisible 为 true 时隐藏
     */
    @Override
    public void setVisible(boolean isVisible) {
        // INVISIBLE keeps the view's space in layout, so neighbours stay in place when it hides.
        if (isVisible) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * These hooks do nothing, so the text is never changed by download state.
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
