/*
 * Supplies a guide-view component that inflates the same search guide layout, sets its guide_view
 * image to the search drawable, and returns fixed placement: anchor 4, fit position 48, x offset 0
 * and y offset -5.
 */
package com.rendador;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevik.R;

public class SearchGuideImageConfig implements com.blog.www.guideview.Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_guide_search_step1, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide_view);
        imageView.setImageResource(R.drawable.guide_search);
        return view;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -5;
    }

}
