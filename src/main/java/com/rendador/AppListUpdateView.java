package com.rendador;

import com.melrevik.data.model.App;

import java.util.List;

/**
 * showApps replaces the displayed list, while appendApps adds the next page.
 */
public interface AppListUpdateView {

    /**
     * 显示列表
     *
     * @param list 列表
     */
    void showApps(List<App> list);

    /**
     * 追加列表
     *
     * @param list 列表
     */
    void appendApps(List<App> list);

    /**
     * 显示 Loading
     */
    void showLoading3();

    /**
     * 关闭 Loading
     */
    void hideLoading3();
}
