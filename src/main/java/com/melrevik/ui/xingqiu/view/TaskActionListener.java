/*
 * Callbacks for clicking a game task item and for refreshing the task list.
 */
package com.melrevik.ui.xingqiu.view;

import com.melrevik.ui.xingqiu.model.GameTaskInfo;

public interface TaskActionListener {

    void onTaskClick(GameTaskInfo.GameTaskItem taskInfo);

    void onTaskRefresh();
}
