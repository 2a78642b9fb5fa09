package com.melrevik.ui.detail;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.melrevik.library.ui.fragment.MultiPageListFragment;

/**
 * Base for detail pages that receive scroll callbacks, which are empty by default, and hold the
 * host activity as a listener.
 */
public abstract class DetailSlidingBaseFragment extends MultiPageListFragment implements ScrollListener{
    protected ScrollListener scrollListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement ScrollListener leaves scrollListener null, so subclasses
        // must null-check it.
        try {
            scrollListener = (ScrollListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        // The listener is cleared before super so no callback reaches a detached activity.
        scrollListener = null;
        super.onDetach();
    }

    @Override
    public void onListViewScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int y) {}

    @Override
    public void onScrollViewScrolled(ScrollView scrollView, int x, int y, int oldl, int oldt, int maxScrollY) {}

    @Override
    public void onScrolled(int dx, int dy) {}

    /**
     * Scrolls the page so that it lines up with the shared header offset. Empty by default.
     */
    public void syncHeaderOffset(int headerOffsetY, int minHeaderOffsetY) {}

    /**
     * Reports the exposure of the sections the page itself owns. Empty by default.
     */
    public void trackExposureForOwner() {}

    /**
     * @return true when the page shows a gift section
     */
    public boolean hasGift() {
        return false;
    }
}
