/*
 * Callback contract for three kinds of scroll events: ScrollView positions, a raw delta with the
 * current scroll Y, and a list view's visible range with its vertical delta.
 */
package com.melrevik.ui.detail;

import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 滑动监听
 */
public interface ScrollListener {

	/**
	 * ScrollView滑动的监听
	 */
	public void onScrollViewScrolled(ScrollView l, int t, int oldt, int scrollKeepDistance, int listAddTopDistance, int newScrollRange);

	public void onScrolled(int delta, int scrollY);

	public void onListViewScrolled(AbsListView view,
			int first, int visible, int total, int deltaY);
}
