package com.rendador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 闹钟权限任务: the alarm permission task, shown as a task row.
 */
public class AlarmAuthHolder extends BaseTaskViewHolder {

    AlarmAuthHolder(Context context) {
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
