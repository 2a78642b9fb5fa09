/*
 * Adapts an AppListResponse into a ResultPage for a paged list presenter.
 */
package com.rendador;

import com.melrevik.ui.home.common.HomeCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListPresenter<MvpView extends PageView<ResultPage>> extends PagedListPresenter<AppListResponse, ResultPage, MvpView> {

    public SimpleListPresenter(HomeCallback homeCallback, MvpView mvpView) {
        super(homeCallback, mvpView);
    }

    @Override
    protected ResultPage convert(AppListResponse appListResponse) {
        if (appListResponse != null && appListResponse.items != null) {
            List<Object> list = new ArrayList<>();
            list.addAll(appListResponse.items);
            ResultPage page = new ResultPage();
            page.items = list;
            return page;
        }
        return null;
    }
}
