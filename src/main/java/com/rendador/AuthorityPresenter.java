/*
 * Presenter contract for the access settings screen, called from the screen's lifecycle callbacks.
 */
package com.rendador;

import android.os.Bundle;

public interface AuthorityPresenter {
  void onCreate(Bundle savedInstanceState);

  void checkAccessTime();

  void onResume();

  void resetAccessTime();

  void saveState(Bundle outState);
}
