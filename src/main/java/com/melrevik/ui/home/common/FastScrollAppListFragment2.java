/*
 * Abstract paged app list whose backToTop attaches a BadgeDrawable to the list's recycler view.
 */
package com.melrevik.ui.home.common;

import com.melrevik.ui.common.applist.AppListFragment2;
import com.rendador.AppListView;
import com.rendador.BadgeDrawable;
import com.rendador.PagedListPresenter;
import com.rendador.ResultPage;

/**
 * 带fastScroller的AppList
 *
 * @param <PM> presenter
 */
public abstract class FastScrollAppListFragment2<VO extends ResultPage,
        PM extends PagedListPresenter<?, VO, ?>> extends
        AppListFragment2<VO, PM> implements AppListView {

    @Override
    public void backToTop() {
        // Does nothing before the recycler view exists.
        if (recyclerView != null) {
            BadgeDrawable.attach(recyclerView);
        }
    }

}
