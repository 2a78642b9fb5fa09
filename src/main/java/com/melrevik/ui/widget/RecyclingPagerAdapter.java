package com.melrevik.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Pager adapter that reuses the views of pages that were removed, like a list adapter:
 * subclasses build or rebind a page in {@link #getView}.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final Deque<View> scrapViews = new ArrayDeque<>();

    /**
     * @param position    the pager position
     * @param convertView a removed page's view to rebind, or null
     * @return the page's view
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * The position in the data of the pager position; the same by default.
     */
    public int getRealPosition(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, scrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
