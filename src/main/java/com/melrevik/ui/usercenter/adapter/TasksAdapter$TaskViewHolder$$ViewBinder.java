package com.melrevik.ui.usercenter.adapter;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * TasksAdapter.TaskViewHolder BindView
 */
public class TasksAdapter$TaskViewHolder$$ViewBinder<T extends TasksAdapter.TaskViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.taskImage = finder.castView(finder.findRequiredView(source, R.id.task_image, "field 'taskImage'"), R.id.task_image, "field 'taskImage'");
        target.taskTitle = finder.castView(finder.findRequiredView(source, R.id.task_title, "field 'taskTitle'"), R.id.task_title, "field 'taskTitle'");
        target.taskDesc = finder.castView(finder.findRequiredView(source, R.id.task_desc, "field 'taskDesc'"), R.id.task_desc, "field 'taskDesc'");
        target.taskValue = finder.castView(finder.findRequiredView(source, R.id.task_value, "field 'taskValue'"), R.id.task_value, "field 'taskValue'");
        target.taskStatusButton = finder.castView(finder.findRequiredView(source, R.id.task_status_button, "field 'taskStatusButton'"), R.id.task_status_button, "field 'taskStatusButton'");
    }

    @Override
    public void unbind(T target) {
        target.taskImage = null;
        target.taskTitle = null;
        target.taskDesc = null;
        target.taskValue = null;
        target.taskStatusButton = null;
    }
}
