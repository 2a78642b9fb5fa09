package com.melrevik.ui.usercenter.adapter;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * TasksAdapter.CheckInViewHolder BindView
 */
public class TasksAdapter$CheckInViewHolder$$ViewBinder<T extends TasksAdapter.CheckInViewHolder> extends TasksAdapter$TaskViewHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        target.layoutTask = finder.castView(finder.findRequiredView(source, R.id.layout_task, "field 'layoutTask'"), R.id.layout_task, "field 'layoutTask'");
        target.layoutTreasure = finder.castView(finder.findRequiredView(source, R.id.layout_treasure, "field 'layoutTreasure'"), R.id.layout_treasure, "field 'layoutTreasure'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.layoutTask = null;
        target.layoutTreasure = null;
    }
}
