package com.rendador;

import com.melrevik.data.model.App;

import java.util.List;

import rx.Observable;

/**
 * Both methods are cold and return one list per subscription.
 */
public interface AppListSource {

    /**
     * 根据分类，获取应用列表
     */
    Observable<List<App>> fetchAppListFiltered(String category, String tag, final int page, final int pageSize, int sortType);

    /**
     * 根据关键词，获取应用列表
     */
    Observable<List<App>> fetchAppList(String keyword, int sortType);
}
