/*
 * An ImageView that turns a download task's numeric status into one of three icons, or leaves its
 * current icon in place. The other TaggedView setters are empty, so only setItem changes what it
 * shows.
 */
package com.melrevik.ui.mygame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrevik.R;
import com.melrevik.os.download.DownloadTask;
import com.rendador.TaggedView;

@SuppressLint("AppCompatCustomView")
public class MyGameDownloadStatusView extends ImageView implements TaggedView {


    public MyGameDownloadStatusView(Context context) {
        super(context);
    }

    public MyGameDownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGameDownloadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置下载任务对象方法
     *
     * @param item
     */
    @Override
    public void setItem(DownloadTask item) {
        // A null task returns early and keeps whatever icon was shown before.
        if (item == null) {
            return;
        }

        int resId;
        // Statuses 192 and 197 show the pause icon, and 200, 601 and 603 show the blank
        // background. Any other status shows the resume icon, except 490.
        switch (item.status) {
            case 192:
            case 197:
                resId = R.drawable.mygame_pause_download;
                break;
            case 200:
            case 601:
            case 603:
                resId = R.drawable.mygame_none_bg;
                break;
            default:
                resId = R.drawable.mygame_resume_download;
                break;
            // The 490 case sits after default but is still matched by value. It returns before
            // setImageResource, so the previous icon stays.
            case 490:
                return;
        }
        setImageResource(resId);
    }

    @Override
    public void setRatio(float ratio) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setSubtext(String text) {

    }

    @Override
    public void setLeftTime(String leftTime) {

    }
}
