/*
 * Holds one feed tab's category, name and type, and builds a recommendation list fragment or an
 * ordinary list fragment for it.
 */
package com.melrevik.ui.infostream.fragment;

import android.support.v4.app.Fragment;

import com.rendador.TabItem;

public class InfoStreamTab extends TabItem {
    public String category;
    public String name;
    /**
     * 为 0 时创建推荐列表页，否则创建普通列表页
     */
    public int type;

    @Override
    public Fragment createFragment() {
        return type == 0 ? RecomInfoStreamListFragment.newInstance(category, type)
                : DefInfoStreamListFragment.newInstance(category, type);
    }
}
