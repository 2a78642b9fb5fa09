/*
 * Builds and refreshes the list rows for usage access and notification access, and keeps a
 * per-session access time in AppSettings2. onCreate records the time, restores saved flags and
 * decides which rows exist. onResume re-reads grant status on every resume after the first and
 * pushes the rows to AuthorityView. A row appears when its access was missing at creation or when
 * saved state says the row was already shown, so it stays put after the user grants access. Each
 * grant is reported once, and saveState carries the flags and time across recreation.
 */
package com.rendador;

import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.settings.view.AuthorityView;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;

import java.util.ArrayList;
import java.util.List;

public class AuthorityPresenterImpl implements AuthorityPresenter {

  // Report flag
  private boolean reportNotification;
  /**
   * Once one of these flags is true, its grant event is not reported again; both are saved in
   * state, so a recreated screen does not repeat the report.
   */
  private boolean reportUsage;

  private final List<AuthorityItem> items;
  private AuthorityView view;
  /**
   * Long.MAX_VALUE means no time is recorded; checkAccessTime and resetAccessTime skip their work
   * while it holds.
   */
  private long accessTime = Long.MAX_VALUE;

  // About Access State
  private boolean showUsage;
  private boolean showNotification;
  /**
   * Snapshot taken in restoreState that fixes which rows exist for this presenter's life, while
   * refreshItems re-reads the live status for each row's content.
   */
  private boolean notificationGranted;
  private boolean usageGranted;

  /**
   * Stays true until the first onResume; restoring saved state clears it, so the first resume
   * after recreation refreshes the rows.
   */
  private boolean firstLoad = true;

  public AuthorityPresenterImpl(AuthorityView view) {
    this.view = view;
    this.items = new ArrayList<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before restoreState, so a saved time overrides it; getLong's default keeps this value
    // when the key is absent.
    accessTime = System.currentTimeMillis();
    restoreState(savedInstanceState);
    buildItems();
  }

  private void restoreState(Bundle state) {
    if (state != null) {
      showUsage = state.getBoolean("key_show_usage_access", false);
      showNotification = state.getBoolean("key_show_notification_access", false);
      reportNotification = state.getBoolean("key_report_notification_access", false);
      reportUsage = state.getBoolean("key_report_usage_access", false);
      accessTime = state.getLong("key_access_time", accessTime);
      firstLoad = false;
    }
    // Recomputed even after a restore, so the row set reflects the status at creation time.
    notificationGranted = isNotificationGranted();
    usageGranted = isUsageGranted();
  }

  private boolean isNotificationGranted() {
    // An unsupported feature counts as granted, so the device never gets a row for access it
    // cannot offer.
    return !AppIconUtils.isNotificationAccessSupported()
        || AppIconUtils.isNotificationAccessEnabled();
  }

  private boolean isUsageGranted() {
    return !UsagePermissionUtil.isUsageAccessSupported()
        || UsagePermissionUtil.isUsageAccessEnabled();
  }

  private void buildItems() {
    // The header is added only when at least one row will follow; for example, usage granted and
    // notification not granted with no saved flags gives [header, notification row].
    if ((showUsage || !usageGranted)
        || (showNotification || !notificationGranted)) {
      items.add(createHeader());
      if (showUsage || !usageGranted) {
        items.add(createUsageItem(isUsageGranted()));
      }
      if (showNotification || !notificationGranted) {
        items.add(createNotificationItem(isNotificationGranted()));
      }
    }
  }

  private AuthorityItem createHeader() {
    AuthorityItem headerItem = new AuthorityItem();
    headerItem.viewType = 2;
    headerItem.titleRes = R.string.authority_group;
    return headerItem;
  }

  private AuthorityItem createNotificationItem(boolean granted) {
    AuthorityItem item = new AuthorityItem();
    item.titleRes = R.string.notification_access_authority_title;
    item.contentRes = R.string.notification_access_authority_content;
    item.kind = 2;
    item.actionable = !granted;
    item.statusRes = granted ? R.string.authority_enabled : R.string.authority_disabled;
    return item;
  }

  private AuthorityItem createUsageItem(boolean granted) {
    AuthorityItem item = new AuthorityItem();
    item.titleRes = R.string.usage_authority_title;
    item.contentRes = R.string.usage_authority_content;
    item.kind = 1;
    item.actionable = !granted;
    item.statusRes = granted ? R.string.authority_enabled : R.string.authority_disabled;
    return item;
  }

  @Override public void onResume() {
    // The first resume after onCreate shows the rows just built; later resumes rebuild them with
    // the live grant status.
    if (!firstLoad) {
      refreshItems();
    } else {
      firstLoad = false;
    }
    view.showItems(items);
  }

  private void refreshItems() {
    // An empty list means no rows were shown; otherwise index 0 is always the header, which is
    // reused as is.
    if (items.size() < 1) {
      return;
    }
    List<AuthorityItem> newItems = new ArrayList<>();
    AuthorityItem headerItem = items.get(0);
    newItems.add(headerItem);

    // Same condition as in buildItems, so a refresh never adds or drops a row, only updates its
    // status.
    if (showUsage || !usageGranted) {
      boolean granted = isUsageGranted();
      AuthorityItem usageItem = createUsageItem(granted);
      newItems.add(usageItem);

      // Report once when access has been granted
      if (!reportUsage && granted) {
        StatisticReporter.report("permissionsettings_usage_true");
        reportUsage = true;
      }
    }
    if (showNotification || !notificationGranted) {
      boolean granted = isNotificationGranted();
      AuthorityItem notificationItem = createNotificationItem(granted);
      newItems.add(notificationItem);

      // Report once when access has been granted
      if (!reportNotification && granted) {
        StatisticReporter.report("permissionsettings_notification_true");
        reportNotification = true;
      }
    }
    items.clear();
    items.addAll(newItems);
  }

  @Override public void checkAccessTime() {
    // The Long.MAX_VALUE default marks that no time is stored.
    long lastAccessTime = AppSettings2.getAccessTime(Long.MAX_VALUE);
    // When nothing is stored yet, this session's time is stored as is.
    if (accessTime != Long.MAX_VALUE
        && lastAccessTime == Long.MAX_VALUE) {
      AppSettings2.setAccessTime(accessTime);
    }
    else if (accessTime != Long.MAX_VALUE){
      // 172800000 ms = 48 hours
      boolean expired = this.accessTime - lastAccessTime < 172800000L;
      // expired is true when this session began less than 172800000 ms after the stored time, and
      // the stored time is replaced only when the gap is at least that long; for example, stored 0
      // and now 100000000 gives expired true and keeps 0.
      AppSettings2.setAccessExpired(expired);
      if (!expired) {
        AppSettings2.setAccessTime(accessTime);
      }
    }
  }

  @Override public void resetAccessTime() {
    // No-op once reset, so AppSettings2 is cleared at most once until a new time is set.
    if (accessTime != Long.MAX_VALUE) {
      accessTime = Long.MAX_VALUE;
      AppSettings2.clearAccessTime();
    }
  }

  @Override public void saveState(Bundle state) {
    if (state != null) {
      // Saves whether each row is shown, so a row visible now stays visible after recreation even
      // once access is granted.
      state.putBoolean("key_show_usage_access", showUsage || !usageGranted);
      state.putBoolean("key_show_notification_access", showNotification || !notificationGranted);
      state.putBoolean("key_report_notification_access", reportNotification);
      state.putBoolean("key_report_usage_access", reportUsage);
      // This may be Long.MAX_VALUE after a reset, so the restored presenter keeps the reset.
      state.putLong("key_access_time", accessTime);
    }
  }
}
