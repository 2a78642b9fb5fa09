/*
 * Screen operations that TaskListPresenter calls with point wall results; that presenter only
 * passes a non-empty list to showTasks.
 */
package com.rendador;

import com.melrevik.ui.usercenter.model.PointWallApp;

import java.util.List;

public interface TaskListView {
    void showEmpty();

    void showCount(final int count);

    void showMessage(final String message);

    void showTasks(final List<PointWallApp> tasks);

    void hideLoading();

}
