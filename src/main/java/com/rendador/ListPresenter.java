/*
 * Presenter contract for a list whose rows can be toggled, with lifecycle hooks.
 */
package com.rendador;

public interface ListPresenter {

  void start();

  void stop();

  void onDestroy();

  void onItemToggle(int position);

  void refresh();

  void onPermissionChanged();
}
