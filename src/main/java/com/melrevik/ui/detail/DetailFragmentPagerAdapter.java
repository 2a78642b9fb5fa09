/*
 * Serves a fixed number of pages and records each instantiated page by position, cast to
 * ScrollListener, for callers to reach through getFragments.
 */
package com.melrevik.ui.detail;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

public abstract class DetailFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private SparseArrayCompat<ScrollListener> fragments = new SparseArrayCompat<>();

    public DetailFragmentPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Each page fragment must implement ScrollListener or this cast throws; a position
        // instantiated again overwrites its entry.
        fragments.put(position, (ScrollListener) object);
        return object;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public SparseArrayCompat<ScrollListener> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
