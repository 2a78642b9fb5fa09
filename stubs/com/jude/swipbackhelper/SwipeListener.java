package com.jude.swipbackhelper;

/**
 * Stand-in for the swipe-back library's listener of a page's swipe.
 */
public interface SwipeListener {

    /** A swipe from the edge started. */
    void onEdgeTouch();

    /** The page moved: {@code fraction} of its width, {@code offsetPx} pixels. */
    void onScroll(float fraction, int offsetPx);

    /** The swipe went far enough; the page closes. */
    void onScrollToClose();
}
