/*
 * Callbacks a presenter uses to hand update data to a screen: the collapsible list with total and
 * saved sizes and a server flag, extra app lists, and error or empty states.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;

import java.util.ArrayList;
import java.util.List;

public interface AppListView4 {
    void showListWithFooter(@NonNull List<Object> apps, @NonNull List<App> listapps, @NonNull String allSize, String saveSize, boolean isServer);
    void showApps(List<App> apps);
    void showLoadError();
    void showEmpty();
    void showGuessYouLike(UserStateEvent event,ArrayList<App> apps);
    void showRefinedList(List<ListAppEntity> apps);
}
