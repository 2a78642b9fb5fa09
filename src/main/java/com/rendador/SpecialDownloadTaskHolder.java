package com.rendador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.planet2345.sdk.task.bean.TaskWrap;

/**
 * A download or trial task of the planet SDK, shown as a task row; its button carries the task.
 */
public class SpecialDownloadTaskHolder extends BaseTaskViewHolder {

    SpecialDownloadTaskHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return inflateTaskRow(parent);
    }

    @Override
    protected void onBindView(TaskListAdapter.TaskListItem item, int position, View.OnClickListener clickListener) {
        if (item == null || item.taskWrap == null) {
            return;
        }
        TaskWrap wrap = item.taskWrap;
        bindTaskRow(item, wrap.getTaskName(), wrap.getDisplaySummary(), wrap.getTaskValue(), null, wrap, clickListener);
    }
}
