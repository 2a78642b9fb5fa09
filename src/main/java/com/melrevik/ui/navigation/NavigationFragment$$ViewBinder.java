/*
 * Binds NavigationFragment's background image after its layout is inflated. bind looks up the
 * required view by id, casts it into mBackImageView and sends clicks to onImageClick through a
 * debouncing listener. unbind only clears that field reference.
 */
package com.melrevik.ui.navigation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrevik.R;

public class NavigationFragment$$ViewBinder<T extends com.melrevik.ui.navigation.NavigationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_background, "field 'mBackImageView' and method 'onImageClick'");
    target.mBackImageView = finder.castView(view, R.id.iv_background, "field 'mBackImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mBackImageView = null;
  }
}
