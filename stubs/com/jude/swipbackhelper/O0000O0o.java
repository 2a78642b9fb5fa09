package com.jude.swipbackhelper;

/**
 * Stand-in for the swipe-back library's listener of a page's swipe.
 */
public interface O0000O0o {

    /** A swipe from the edge started. */
    void O000000o();

    /** The page moved: {@code fraction} of its width, {@code offsetPx} pixels. */
    void O000000o(float fraction, int offsetPx);

    /** The swipe went far enough; the page closes. */
    void O00000Oo();
}
