package com.rendador;

import com.melrevik.data.model.App;

import java.util.List;

/**
 * Shows the "guess you like" apps a {@link BasePresenter} delivers.
 */
public interface AppListView2 {

    /**
     * The apps to show; type is the value the load or refresh was asked with.
     */
    void showAppList(List<App> apps, int type);

    /**
     * The apps could not be loaded.
     */
    void showLoading();

    /**
     * A load finished and its apps were delivered. Nothing to do by default.
     */
    default void hideLoading() {
    }
}
