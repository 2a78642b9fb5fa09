package com.rendador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 升级任务: the app update task, shown as a task row.
 */
public class AppUpdateTaskHolder extends BaseTaskViewHolder {

    AppUpdateTaskHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return inflateTaskRow(parent);
    }

    @Override
    protected void onBindView(TaskListAdapter.TaskListItem item, int position, View.OnClickListener clickListener) {
        bindTaskData(item, clickListener);
    }
}
