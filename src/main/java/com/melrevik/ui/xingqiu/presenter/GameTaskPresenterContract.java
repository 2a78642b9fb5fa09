/*
 * Contract for loading a game task by id and detaching the view.
 */
package com.melrevik.ui.xingqiu.presenter;

public interface GameTaskPresenterContract {

    void loadGameTask(int taskId);

    void detachView();
}
