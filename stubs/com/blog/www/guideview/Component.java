package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the guide-view library's component: a view shown next to the highlighted area of a
 * guide ({@link Guide}), placed by {@link #getAnchor()} (side), {@link #getFitPosition()} (alignment
 * along that side) and the two offsets in dp.
 */
public interface Component {

    /** Side of the highlighted area the view sits on. */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** Alignment of the view along the chosen side. */
    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    /** Builds the component's view. */
    View getView(LayoutInflater inflater);

    /** Side, one of the ANCHOR_ values. */
    int getAnchor();

    /** Alignment, one of the FIT_ values. */
    int getFitPosition();

    /** Horizontal offset in dp. */
    int getXOffset();

    /** Vertical offset in dp. */
    int getYOffset();
}
