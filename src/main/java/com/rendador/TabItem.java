/*
 * A tab with a title and a position set by TabManager.add. Subclasses build the tab's Fragment in
 * createFragment.
 */
package com.rendador;

import android.support.v4.app.Fragment;

public abstract class TabItem {
    private int tabIndex;
    private String title;

    void setIndex(int index) {
        tabIndex = index;
    }

    public int getIndex() {
        return tabIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract Fragment createFragment();
}
