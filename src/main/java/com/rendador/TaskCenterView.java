package com.rendador;

import com.melrevik.data.model.TopicItem;
import com.melrevik.ui.usercenter.model.TaskModel;

import java.util.List;

/**
 * Driven by TaskCenterPresenter. showProgress receives the finished count first, then the total.
 */
public interface TaskCenterView {
    void hideLoading();

    void showProgress(final int p0, final int p1);

    void showTopic(final TopicItem p0);

    void showTask(final TaskModel p0);

    void showTasks(final List<TaskModel> p0);

    void hideRefreshing();

    void resetViews();

    void showLoading();

    void showRetry();

}
