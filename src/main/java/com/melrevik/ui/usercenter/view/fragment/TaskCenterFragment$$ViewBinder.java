package com.melrevik.ui.usercenter.view.fragment;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * TaskCenterFragment BindView
 */
public class TaskCenterFragment$$ViewBinder<T extends TaskCenterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rv_tasks = finder.castView(finder.findRequiredView(source, R.id.rv_tasks, "field 'rv_tasks'"), R.id.rv_tasks, "field 'rv_tasks'");
    }

    @Override
    public void unbind(T target) {
        target.rv_tasks = null;
    }
}
