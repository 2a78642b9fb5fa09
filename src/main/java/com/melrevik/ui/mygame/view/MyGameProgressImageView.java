/*
 * An ImageView that draws download progress by clipping a drawable. setItem chooses an active or
 * paused clip drawable from the task status and turns the task's progress into a clip level.
 * setVisible maps true and false to VISIBLE and GONE; the other TaggedView setters are empty.
 */
package com.melrevik.ui.mygame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrevik.R;
import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

@SuppressLint("AppCompatCustomView")
public class MyGameProgressImageView extends ImageView implements TaggedView {

    private ClipDrawable clipDrawable;

    public MyGameProgressImageView(Context context) {
        super(context);
    }

    public MyGameProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGameProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects the current drawable to be a ClipDrawable, which the resources set in setItem
     * supply. The level clips it on the usual 0 to 10000 scale.
     */
    public void setLevel(int level) {
        clipDrawable = (ClipDrawable) getDrawable();
        clipDrawable.setLevel(level);
    }

    @Override
    public void setRatio(float ratio) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setSubtext(String text) {

    }

    /**
     * 设置进度条的图片
     *
     * @param item 下载任务对象
     */
    @Override
    public void setItem(DownloadTask item) {
        if (item == null) {
            return;
        }
        // Treats progress as a fraction. For example, 0.5 gives 0.5 × 100 × 100 = 5000, half the
        // full level of 10000, and 1.0 gives 10000.
        int level = (int) (item.progress * 100 * 100);
        int resId;
        switch (item.status) {
            case 197:
            case 192:
                resId = R.drawable.clip_progress_imageview;
                break;
            // Status 490 returns before any change, so both the image and its level stay as they
            // were.
            case 490:
                return;
            default:
                resId = R.drawable.clip_progress_pause_imageview;
                break;
        }
        // The image must be set before setLevel, because setLevel reads and casts whatever
        // drawable is current.
        setImageResource(resId);
        setLevel(level);
    }


    @Override
    public void setLeftTime(String leftTime) {

    }
}
