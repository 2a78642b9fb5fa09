package com.rendador;

import com.melrevik.ui.xingqiu.model.TaskCenterData;

/**
 * Receives the result of loading the task center.
 */
public interface TaskDataListener {

    void onTaskDataLoaded(TaskCenterData data);

    void onTaskDataError();
}
