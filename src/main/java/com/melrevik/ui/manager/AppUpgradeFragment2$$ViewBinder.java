package com.melrevik.ui.manager;

import android.view.View;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * ButterKnife binder for AppUpgradeFragment2. Every view is required, so a missing id throws while
 * binding.
 */
public class AppUpgradeFragment2$$ViewBinder<T extends AppUpgradeFragment2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_infostream_container, "field 'mInfoStreamLayout'");
    target.mInfoStreamLayout = finder.castView(view, R.id.ll_infostream_container, "field 'mInfoStreamLayout'");
    view = finder.findRequiredView(source, R.id.cp_progress, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.cp_progress, "field 'mProgressView'");
    view = finder.findRequiredView(source, R.id.btn_update_all, "field 'mUpdateAllText'");
    target.mUpdateAllText = finder.castView(view, R.id.btn_update_all, "field 'mUpdateAllText'");
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.bottom_container, "field 'mBottomBar'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mAppsListView'");
    target.mAppsListView = finder.castView(view, R.id.listview, "field 'mAppsListView'");
    view = finder.findRequiredView(source, R.id.list_view_frame, "field 'mListViewContainer'");
    target.mListViewContainer = view;
  }

  @Override
  public void unbind(T target) {
    target.mInfoStreamLayout = null;
    target.mProgressView = null;
    target.mUpdateAllText = null;
    target.mBottomBar = null;
    target.mAppsListView = null;
    target.mListViewContainer = null;
  }
}
