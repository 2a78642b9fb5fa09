/*
 * Contract for loading task-center data, the task list, caches and new-user state.
 */
package com.melrevik.ui.xingqiu.presenter;

public interface TaskCenterPresenterContract {

    void loadTaskCenter(boolean isAuthorized);

    void requestTaskList();

    void clearRecentGain();

    void detachView();

    boolean isNewUser();
}
