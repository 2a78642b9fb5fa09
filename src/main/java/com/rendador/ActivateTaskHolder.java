package com.rendador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 激活任务: the activation task, shown as a task row.
 */
public class ActivateTaskHolder extends BaseTaskViewHolder {

    ActivateTaskHolder(Context context) {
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
