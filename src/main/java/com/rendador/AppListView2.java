package com.rendador;

import com.melrevik.data.model.App;

import java.util.List;

/**
 * total is passed next to the list and is separate from list.size().
 */
public interface AppListView2 {

    /**
     * 显示列表
     */
    void showAppList(List<App> list, int total);

    /**
     * 显示 Loading
     */
    void showLoading();

    /**
     * 关闭 Loading
     */
    default void hideLoading() {
    }
}
