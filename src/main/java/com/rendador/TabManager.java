/*
 * Keeps tabs in insertion order and gives each its position in the list as its index when added.
 * add returns this, so calls can be chained.
 */
package com.rendador;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabManager<T extends TabItem> {
    private List<T> items = new ArrayList<>();

    public TabManager add(T item) {
        if (AnimationUtil.isNotNull(item)) {
            int index = items.size();
            items.add(item);
            item.setIndex(index);
        }
        return this;
    }

    public T get(int position) {
        // An out-of-range position returns null instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public Fragment getFragment(int position) {
        // There is no bounds check here, and createFragment is called each time.
        return items.get(position).createFragment();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        // The indices already set on removed items are left as they were.
        items.clear();
    }
}
