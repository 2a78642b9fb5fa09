package com.rendador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通知权限任务: the task that opens a link, shown as a task row.
 */
public class NotificationPermissionHolder extends BaseTaskViewHolder {

    NotificationPermissionHolder(Context context) {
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
