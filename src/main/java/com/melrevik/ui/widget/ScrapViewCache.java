/*
 * Holds views for reuse in one position-keyed SparseArray per view type. setViewTypeCount must run
 * first, since it creates the buckets the other methods read; with a single type every lookup and
 * insert goes to currentScrapViews.
 */
package com.melrevik.ui.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ScrapViewCache {
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;
    private SparseArray<View> currentScrapViews;
    private View[] emptyViews = new View[0];
    private int[] emptyTypes = new int[0];

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray[] scraps = new SparseArray[viewTypeCount];
        for (int type = 0; type < viewTypeCount; type++) {
            scraps[type] = new SparseArray();
        }
        this.viewTypeCount = viewTypeCount;
        // With one type this is the only bucket and the type argument is ignored.
        this.currentScrapViews = scraps[0];
        this.scrapViews = scraps;
    }

    View getScrapView(int position, int type) {
        if (this.viewTypeCount == 1) {
            return retrieveFromScrap(this.currentScrapViews, position);
        }
        // Types outside 0 to count-1 return null rather than throwing.
        return (type < 0 || type >= this.scrapViews.length) ? null : retrieveFromScrap(this.scrapViews[type], position);
    }

    @SuppressLint({"NewApi"})
    void addScrapView(View scrap, int position, int type) {
        if (scrap != null) {
            if (this.viewTypeCount == 1) {
                // A second view at the same position replaces the first, since SparseArray.put
                // overwrites.
                this.currentScrapViews.put(position, scrap);
            } else {
                this.scrapViews[type].put(position, scrap);
            }
            // setAccessibilityDelegate exists from API 14, so older versions return before it.
            if (Build.VERSION.SDK_INT < 14) {
                return;
            }
            scrap.setAccessibilityDelegate(null);
        }
    }

    // Removes and returns the view stored under the given position, if any.
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        // Scans keys linearly; the match is removed, so each stored view is handed out at most
        // once.
        if (scrapViews != null) {
            int size = scrapViews.size();
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
        }
        return null;
    }

    public void clearScrap() {
        int typeCount = this.viewTypeCount;
        SparseArray<View>[] scrap = this.scrapViews;
        for (int i = 0; i < typeCount; i++) {
            scrap[i].clear();
        }
    }
}
