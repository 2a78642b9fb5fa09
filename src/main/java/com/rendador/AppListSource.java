package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.data.model.AppListDatas;

import java.util.List;

import rx.Observable;

/**
 * Supplies the app list as an Observable. Each implementation decides when the load actually runs.
 * The two fetch methods are cold and return one list per subscription.
 * <p>
 * An implementation supplies only the loads it serves; a load it does not serve fails with
 * {@link UnsupportedOperationException} on subscription.
 */
public interface AppListSource {
    public default Observable<AppListDatas> loadAppList() {
        return Observable.error(new UnsupportedOperationException("loadAppList"));
    }

    /**
     * 根据分类，获取应用列表
     */
    default Observable<List<App>> fetchAppListFiltered(String category, String tag, final int page, final int pageSize, int sortType) {
        return Observable.error(new UnsupportedOperationException("fetchAppListFiltered"));
    }

    /**
     * 根据关键词，获取应用列表
     */
    default Observable<List<App>> fetchAppList(String keyword, int sortType) {
        return Observable.error(new UnsupportedOperationException("fetchAppList"));
    }
}
