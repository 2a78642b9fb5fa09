package com.melrevik.ui.manager;

import android.view.View;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * The ButterKnife binder of {@link ApkViewHolder}, as its annotation processor writes it (the
 * build runs no processor: the generated binders are sources).
 */
public class ApkViewHolder$$ViewBinder<T extends com.melrevik.ui.manager.ApkViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_check, "field 'check'");
    target.check = finder.castView(view, R.id.tv_check, "field 'check'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'mAppName'");
    target.mAppName = finder.castView(view, R.id.tv_app_name, "field 'mAppName'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'mAppSize'");
    target.mAppSize = finder.castView(view, R.id.tv_size, "field 'mAppSize'");
    view = finder.findRequiredView(source, R.id.tips, "field 'mTips'");
    target.mTips = finder.castView(view, R.id.tips, "field 'mTips'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'mAppVersion'");
    target.mAppVersion = finder.castView(view, R.id.tv_version, "field 'mAppVersion'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.iv_icon, "field 'mIcon'");
  }

  @Override public void unbind(T target) {
    target.check = null;
    target.mAppName = null;
    target.mAppSize = null;
    target.mTips = null;
    target.mAppVersion = null;
    target.mIcon = null;
  }
}
