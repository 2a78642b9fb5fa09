/*
 * Screen operations that TaskCenterPresenter calls while a view is attached. showProgress receives
 * the finished count and the number of showable tasks.
 */
package com.rendador;

import com.melrevik.data.model.TopicItem;
import com.melrevik.ui.usercenter.model.TaskModel;

import java.util.List;

public interface TaskCenterView {
    void hideLoading();

    void showProgress(final int done, final int total);

    void showTopic(final TopicItem topic);

    void showTask(final TaskModel task);

    void showTasks(final List<TaskModel> models);

    void hideRefreshing();

    void resetViews();

    void showLoading();

    void showRetry();

}
