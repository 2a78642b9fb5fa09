package com.rendador;

import com.melrevik.data.model.AppListDatas;

import rx.Observable;

/**
 * Supplies the app list as an Observable. Each implementation decides when the load actually runs.
 */
public interface AppListSource {
    public Observable<AppListDatas> loadAppList();
}
