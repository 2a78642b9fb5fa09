/*
 * Callback interface through which observers receive each updated task.
 */
package com.melrevik.ui.usercenter.manager;

import com.melrevik.ui.usercenter.model.TaskModel;

/** 任务更新回调 **/
public interface TaskListener {
    void onTaskUpdated(TaskModel todoTask);
}
