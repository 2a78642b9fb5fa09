package com.melrevik.ui.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * Binds the views of one app cell of a grid topic row (ButterKnife's binder for
 * {@link ChildViewHolder.ItemViewHolder}).
 */
public class ChildViewHolder$ItemViewHolder$$ViewBinder<T extends ChildViewHolder.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'iv_app_icon'");
        target.iv_app_icon = finder.castView(view, R.id.iv_app_icon, "field 'iv_app_icon'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_download, "field 'tv_download'");
        target.tv_download = finder.castView(view, R.id.tv_download, "field 'tv_download'");
        view = finder.findRequiredView(source, R.id.pb_progress, "field 'pb_progress'");
        target.pb_progress = finder.castView(view, R.id.pb_progress, "field 'pb_progress'");
        view = finder.findRequiredView(source, R.id.tv_introduce, "field 'tv_introduce'");
        target.tv_introduce = finder.castView(view, R.id.tv_introduce, "field 'tv_introduce'");
        view = finder.findRequiredView(source, R.id.ll_download_size_speed, "field 'll_download_size_speed'");
        target.ll_download_size_speed = finder.castView(view, R.id.ll_download_size_speed, "field 'll_download_size_speed'");
        view = finder.findRequiredView(source, R.id.tv_percent, "field 'percentView'");
        target.percentView = finder.castView(view, R.id.tv_percent, "field 'percentView'");
    }

    @Override
    public void unbind(T target) {
        target.iv_app_icon = null;
        target.tv_title = null;
        target.tv_download = null;
        target.pb_progress = null;
        target.tv_introduce = null;
        target.ll_download_size_speed = null;
        target.percentView = null;
    }
}
