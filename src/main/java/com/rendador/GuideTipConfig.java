package com.rendador;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

/**
 * An image shown next to the area a home guide highlights.
 */
public class GuideTipConfig implements com.blog.www.guideview.Component {

    private int iconRes;
    private int position;
    private int alignment;
    private int offset;

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Side of the highlighted area the image sits on, one of the component's ANCHOR_ values.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Alignment of the image along that side, one of the component's FIT_ values.
     */
    public void setIconSize(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Vertical offset of the image.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(iconRes);
        return imageView;
    }

    @Override
    public int getAnchor() {
        return position;
    }

    @Override
    public int getFitPosition() {
        return alignment;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return offset;
    }
}
