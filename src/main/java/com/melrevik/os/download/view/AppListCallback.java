package com.melrevik.os.download.view;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.os.download.TaskEntity;

import java.util.List;

/**
 * Reports load state changes, with one delivery method for each result type: download tasks, apps
 * or list entities.
 */
public interface AppListCallback {
    void onLoadFinished();

    void onLoadStart();

    void onLoadFailed();

    void onLoadEmpty();

    void onDownloadsLoaded(List<TaskEntity> taskEntityList);

    void onAppsLoaded(List<App> appList);

    void onListAppsLoaded(List<ListAppEntity> listAppEntityList);

    void onRefresh();
}
