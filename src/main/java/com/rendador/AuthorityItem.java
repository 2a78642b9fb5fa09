/*
 * Mutable row model for the access list, which AuthorityPresenterImpl fills with string resource
 * IDs and flags.
 */
package com.rendador;

import android.support.annotation.StringRes;

public class AuthorityItem {
  // 1: usage access, 2: notification access
  public int kind;
  // 1: item, 2: header
  public int viewType = 1;
  public @StringRes int titleRes;
  public @StringRes int contentRes;
  public @StringRes int statusRes;
  public boolean actionable;
}
