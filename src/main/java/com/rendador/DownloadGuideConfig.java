/*
 * Supplies a guide-view component whose image and placement depend on one style flag: style 0 uses
 * the upward download drawable, anchor 4 and y offset -10, and any other value uses the downward
 * drawable, anchor 2 and y offset 35.
 */
package com.rendador;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevik.R;

public class DownloadGuideConfig implements com.blog.www.guideview.Component {

    /**
     * Read on each call, so every getter follows its current value.
     */
    int style;

    public DownloadGuideConfig(int style) {
        this.style = style;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_guide_search_step1, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide_view);
        imageView.setImageResource(style == 0 ? R.drawable.guide_download_upwards : R.drawable.guide_download_down);
        return view;
    }

    @Override
    public int getAnchor() {
        return style == 0 ? 4 : 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 5;
    }

    @Override
    public int getYOffset() {
        return style == 0 ? -10 : 35;
    }

}
