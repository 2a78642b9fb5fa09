package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

import java.util.List;

/**
 * Presenter contract for loading, showing, emptying and refreshing a list of App items.
 */
public interface AppListView3 extends AuthorityPresenterContract {
    void showLoading();

    void showAppItem(App apk, UserStateEvent changeEvent);

    void showMessage(String errorMessage);

    void hideLoading();

    void showEmpty();

    void refreshApps();

    List<App> getApps();
}
