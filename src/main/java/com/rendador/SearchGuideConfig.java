/*
 * Supplies a guide-view component that shows the search guide layout as inflated, with fixed
 * placement: anchor 4, fit position 16, x offset -30 and y offset -19.
 */
package com.rendador;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevik.R;

public class SearchGuideConfig implements com.blog.www.guideview.Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_guide_search_step1, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return -30;
    }

    @Override
    public int getYOffset() {
        return -19;
    }

}
