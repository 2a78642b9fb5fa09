package com.rendador;

/**
 * A list page that can return to its first row, e.g. when its tab is tapped while already
 * selected.
 */
public interface AppListView {

    /**
     * 回到列表顶部
     */
    void backToTop();
}
