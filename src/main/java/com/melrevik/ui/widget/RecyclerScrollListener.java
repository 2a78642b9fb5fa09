/*
 * Callbacks for a RecyclerView's scroll-state changes and per-scroll dx/dy deltas.
 */
package com.melrevik.ui.widget;

import android.support.v7.widget.RecyclerView;

public interface RecyclerScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
