package com.melrevik.os.download.view;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadItem;

import java.util.List;

/**
 * The download list screen as its presenter drives it: one delivery method for each result type
 * (download items, apps, list entities), plus view refreshes and the loading dialog.
 */
public interface AppListCallback {
    void updateAccessibilityTip();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void updateEmptyView();

    void onDownloadListChanged(List<DownloadItem> items);

    void onRecommendAppsLoaded(List<App> apps);

    void onGuessAppsLoaded(List<ListAppEntity> apps);

    void notifyListChanged();
}
