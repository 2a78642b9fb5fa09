/*
 * Mutable row model for the notification-clean list, built and edited by
 * NotificationCleanPresenter.
 */
package com.rendador;

import android.net.Uri;

public class CleanItem {
  // 1: item, 2: header
  public int viewType = 1;
  public String appName;
  public String packageName;
  public boolean enabled;
  public boolean showIcon = true;
  public String summary;
  public Uri iconUri;
}
