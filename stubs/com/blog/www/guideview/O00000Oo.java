package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the guide-view library's component: a view shown next to the highlighted area of a
 * guide ({@link O00000o}), placed by {@link #O000000o()} (side), {@link #O00000Oo()} (alignment
 * along that side) and the two offsets in dp.
 */
public interface O00000Oo {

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
    View O000000o(LayoutInflater inflater);

    /** Side, one of the ANCHOR_ values. */
    int O000000o();

    /** Alignment, one of the FIT_ values. */
    int O00000Oo();

    /** Horizontal offset in dp. */
    int O00000o0();

    /** Vertical offset in dp. */
    int O00000o();
}
