/*
 * Builds and edits the rows of a per-app notification-cleaning settings screen and pushes them to
 * NotificationCleanView. Once loaded, items starts with a switch row. When the feature is on and
 * any app is listed, a header follows at index 1, then three groups in order: apps being cleaned,
 * excluded non-system apps and excluded system-signed apps, each sorted by sortItems. loadItems
 * rebuilds everything from DataCenter and SettingUtils, and toggleItem flips the switch or one
 * app. addApp and removeApp patch items and the three group lists as packages come and go.
 */
package com.rendador;

import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.settings.view.NotificationCleanView;
import com.melrevik.util.AppSettings2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCleanPresenter {

  /**
   * The full row list sent to the view; the group lists below hold the same CleanItem objects.
   */
  private final List<CleanItem> items;
  /** Disabled system-signed applications **/
  private final List<CleanItem> otherItems;
  /** Disabled applications without system signature **/
  private final List<CleanItem> appItems;
  /** Applications whose notifications are cleaned **/
  private final List<CleanItem> enabledItems;
  /**
   * May be null; every push to it checks for that first.
   */
  private NotificationCleanView view;

  public NotificationCleanPresenter(NotificationCleanView view) {
    this.view = view;
    this.items = new ArrayList<>();
    this.appItems = new ArrayList<>();
    this.enabledItems = new ArrayList<>();
    this.otherItems = new ArrayList<>();
  }

  /**
   * Must run before toggleItem, addApp or removeApp can do anything, since each returns early on
   * an empty list.
   */
  public void load() {
    loadItems();
  }

  /**
   * Re-sends the current rows without rebuilding them.
   */
  public void refresh() {
    if (view != null) {
      view.showItems(items);
    }
  }

  /**
   * location indexes items: 0 is the switch, 1 is the header, which no branch handles, and 2
   * onward are app rows.
   */
  public void toggleItem(int location) {
    List<CleanItem> newItems;
    int size = items.size();
    // Ignore positions out of range
    if ((location < 0) || (location >= size)) return;
    // Toggle top button
    if (location == 0) {
      // Read before the flip, so onEnabled holds the old value.
      boolean onEnabled = AppSettings2.isNotificationCleanEnabled();
      AppSettings2.setNotificationCleanEnabled(!onEnabled);
      newItems = new ArrayList<>();
      // Turning off sends the view a new one-row list with the switch off; the items field keeps
      // its rows.
      if (onEnabled) {
        CleanItem item = createCleanItem(false);
        newItems.add(item);
      } else {
        // Turning on when only the switch row exists, for example after loading while off,
        // rebuilds through loadItems, which now lists apps because the setting was flipped first.
        if (size == 1) {
          // only the switch item exists, build the whole list
          loadItems();
          newItems = items;
        } else {
          // Otherwise the existing switch row is updated in place and the full list is shown
          // again.
          CleanItem cleanItem = items.get(0);
          cleanItem.enabled = true;
          cleanItem.summary = AppContext.get().getString(R.string.enable_clean_notification_content);
          newItems = items;
        }
      }
      if (view != null) {
        view.showItems(newItems);
      }
      // Only turning the feature off is reported.
      if (onEnabled) {
        StatisticReporter.report("notificationclean_settings_closeall");
      }
    } else if (location >= 2) {
      CleanItem cleanItem = items.get(location);
      // An empty set comes back when no exclusions are stored.
      Set<String> excludedApps = AppSettings2.getExcludedApps(new HashSet<String>());
      if (cleanItem.enabled) {
        // When no exclusions are stored yet, the stored set is seeded from
        // SettingUtils.getDisabledApps() with this package added.
        if (excludedApps.isEmpty()) {
          Set<String> disabledApps = SettingUtils.getDisabledApps();
          disabledApps.add(cleanItem.packageName);
          AppSettings2.setExcludedApps(disabledApps.toArray(new String[] {}));
        } else {
          AppSettings2.setExcludedApps(new String[] { cleanItem.packageName });
        }
        AppSettings2.addExcludedApp(cleanItem.packageName);
        // The row is flipped in place and stays in its current group and position until loadItems
        // runs again.
        cleanItem.enabled = false;
        cleanItem.summary = AppContext.get().getString(R.string.disable_clean_notification_content);
      } else {
        if (excludedApps.isEmpty()) {
          Set<String> disabledApps = SettingUtils.getDisabledApps();
          disabledApps.remove(cleanItem.packageName);
          AppSettings2.setExcludedApps(disabledApps.toArray(new String[] {}));
        } else {
          AppSettings2.removeExcludedApp(cleanItem.packageName);
        }
        AppSettings2.addExcludedApps(new String[] { cleanItem.packageName });
        cleanItem.enabled = true;
        cleanItem.summary = AppContext.get().getString(R.string.clean_notification_sub_content);
      }
      if (view != null) {
        view.showItems(items);
      }
      // Only turning an app off is reported, with the package name appended to the event name.
      if (!cleanItem.enabled) {
        StatisticReporter.report("notificationclean_settings_close_" + cleanItem.packageName);
      }
    }
  }

  /**
   * Add an application package while process running.
   *
   * @param packageName
   *            which to be added
   */
  public void addApp(String packageName) {
    int size = items.size();
    // Before load there is nothing to patch.
    if (TextUtils.isEmpty(packageName) || size == 0) {
      return;
    }

    boolean enabled = AppSettings2.isNotificationCleanEnabled();
    // size < 2 means only the switch row exists; with the feature off nothing is added, and with
    // it on a header is created below.
    if (!enabled && size < 2) {
      return;
    }

    ConcurrentHashMap<String, InstalledApp> installedApps = DataCenter.getInstance().getInstalledApps();
    // Packages DataCenter doesn't know are ignored.
    InstalledApp app = DataCenter.getInstance().getInstalledApp(packageName);
    if (app != null) {
      Set<String> disabledApps = SettingUtils.getDisabledApps();
      Set<String> enabledApps = SettingUtils.getEnabledApps();

      // create data
      CleanItem cleanItem = new CleanItem();
      cleanItem.iconUri = UriUtil.parseUriOrNull("app://" + packageName);
      cleanItem.appName = app.appName;
      cleanItem.packageName = packageName;
      // Same rule as loadItems: non-system apps are cleaned unless disabled, and other apps only
      // when enabled.
      if (((AbstractMap<String, InstalledApp>) installedApps).keySet().contains(packageName)
          && !app.isSignedWithSysSignature) {
        if (disabledApps.contains(packageName)) {
          cleanItem.summary = AppContext.get().getString(R.string.disable_clean_notification_content);
          cleanItem.enabled = false;
          appItems.add(cleanItem);
          // Each insert re-sorts only the group it joined.
          sortItems(appItems);
        } else {
          cleanItem.summary = AppContext.get().getString(R.string.clean_notification_sub_content);
          cleanItem.enabled = true;
          enabledItems.add(cleanItem);
          sortItems(enabledItems);
        }
      } else {
        if (!enabledApps.contains(packageName)) {
          cleanItem.summary = AppContext.get().getString(R.string.disable_clean_notification_content);
          cleanItem.enabled = false;
          otherItems.add(cleanItem);
          sortItems(otherItems);
        } else {
          cleanItem.summary = AppContext.get().getString(R.string.clean_notification_sub_content);
          cleanItem.enabled = true;
          enabledItems.add(cleanItem);
          sortItems(enabledItems);
        }
      }

      // Keeps the switch and header and rebuilds the rest from the groups; for example, [switch,
      // header, B, A] plus enabled C gives enabledItems [C, B, A] and items [switch, header, C, B,
      // A].
      if (size >= 2) {
        List<CleanItem> newItems = new ArrayList<>();
        newItems.addAll(items.subList(0, 2));
        newItems.addAll(enabledItems);
        newItems.addAll(appItems);
        newItems.addAll(otherItems);
        items.clear();
        items.addAll(newItems);
      } else {
        items.add(createHeader());
        items.addAll(enabledItems);
        items.addAll(appItems);
        items.addAll(otherItems);
      }
      // With the feature off, the lists are updated but the view is not.
      if (view != null && enabled) {
        view.showItems(items);
      }
    }
  }

  /**
   * Remove an application with specify package name while process running.
   *
   * @param packageName
   *            which to be removed
   */
  public void removeApp(String packageName) {
    if (TextUtils.isEmpty(packageName) || items.size() == 0) {
      return;
    }

    // The switch and header rows have no packageName, so only an app row can match; the first
    // match is also dropped from whichever group holds it.
    Iterator<CleanItem> iterator = items.iterator();
    while (iterator.hasNext()) {
      CleanItem target = iterator.next();
      if (packageName.equals(target.packageName)) {
        iterator.remove();
        enabledItems.remove(target);
        appItems.remove(target);
        otherItems.remove(target);
        break;
      }
    }

    // When only the switch and header remain, the header goes too; for example, [switch, header,
    // A] minus A becomes [switch].
    if (items.size() == 2) {
      items.remove(1);
    }

    if (view != null && AppSettings2.isNotificationCleanEnabled()) {
      view.showItems(items);
    }
  }

  /**
   * Clears all four lists first, so repeated calls do not duplicate rows.
   */
  private void loadItems() {
    boolean enabled = AppSettings2.isNotificationCleanEnabled();
    if (items.size() != 0) {
      items.clear();
      enabledItems.clear();
      appItems.clear();
      otherItems.clear();
    }
    // The switch row is added even when the feature is off, which leaves it as the only row.
    items.add(createCleanItem(enabled));
    ConcurrentHashMap<String, InstalledApp> installedApps = DataCenter.getInstance().getInstalledApps();
    ConcurrentHashMap<String, InstalledApp> systemApps = DataCenter.getInstance().getSystemSignedApps();
    if (enabled) {
      Set<String> disabledApps = SettingUtils.getDisabledApps();
      Set<String> enabledApps = SettingUtils.getEnabledApps();

      for (Map.Entry<String, InstalledApp> entry : installedApps.entrySet()) {
        // Entries with a null key or value are skipped.
        if (entry != null && entry.getKey() != null) {
          InstalledApp value = entry.getValue();
          if (value == null) {
            continue;
          }
          // System-signed apps are moved to the systemApps map so the second loop classifies them.
          if (value.isSignedWithSysSignature) {
            systemApps.put(entry.getKey(), entry.getValue());
            continue;
          }
          CleanItem cleanItem = new CleanItem();
          cleanItem.packageName = entry.getKey();
          cleanItem.iconUri = UriUtil.parseUriOrNull("app://" + cleanItem.packageName);
          cleanItem.appName = value.appName;
          // Apps without system signature are cleaned unless they are disabled
          boolean isEnabled = !disabledApps.contains(cleanItem.packageName);
          cleanItem.summary = AppContext.get().getString(
              isEnabled ? R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
          cleanItem.enabled = isEnabled;
          if (isEnabled) {
            enabledItems.add(cleanItem);
          } else {
            appItems.add(cleanItem);
          }
        }
      }

      // System-signed apps are cleaned only when they are enabled
      for (Map.Entry<String, InstalledApp> entry : systemApps.entrySet()) {
        if (entry != null) {
          InstalledApp value = entry.getValue();
          if (value == null) {
            continue;
          }
          CleanItem cleanItem = new CleanItem();
          cleanItem.packageName = entry.getKey();
          cleanItem.iconUri = UriUtil.parseUriOrNull("app://" + cleanItem.packageName);
          cleanItem.appName = value.appName;
          boolean isEnabled = enabledApps.contains(cleanItem.packageName);
          cleanItem.summary = AppContext.get().getString(
              isEnabled ? R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
          cleanItem.enabled = isEnabled;
          if (isEnabled) {
            enabledItems.add(cleanItem);
          } else {
            otherItems.add(cleanItem);
          }
        }
      }

      // With no apps at all, the list stays a lone switch row with no header, the size-1 case that
      // toggleItem and addApp handle.
      if (enabledItems.isEmpty() && appItems.isEmpty() && otherItems.isEmpty()) {
        return;
      }
      // Sort each group
      sortItems(enabledItems);
      sortItems(appItems);
      sortItems(otherItems);
      // Add the header section
      items.add(createHeader());
      items.addAll(enabledItems);
      items.addAll(appItems);
      items.addAll(otherItems);
    }
  }

  /**
   * Sort items by application name in descending order, items without a name last.
   *
   * @param source
   */
  private void sortItems(List<CleanItem> source) {
    if (source == null || source.isEmpty()) return;
    // Reverse name order with nameless items last; for example, "Alpha", "", "Beta" sorts to
    // "Beta", "Alpha", "".
    Collections.sort(source, new Comparator<CleanItem>() {
      @Override
      public int compare(CleanItem lhs, CleanItem rhs) {
        // Null or nameless items go after named ones; two such items compare equal.
        if (lhs == null && rhs == null) {
          return 0;
        } else if (lhs == null || TextUtils.isEmpty(lhs.appName)) {
          return (rhs == null || TextUtils.isEmpty(rhs.appName)) ? 0 : 1;
        } else if (rhs == null || TextUtils.isEmpty(rhs.appName)) {
          return -1;
        } else {
          return rhs.appName.compareTo(lhs.appName);
        }
      }
    });
  }

  /**
   * The switch row hides its icon, and its summary and enabled state follow the flag passed in.
   */
  private CleanItem createCleanItem(boolean enabled) {
    CleanItem cleanItem = new CleanItem();
    cleanItem.iconUri = UriUtil.parseUriOrNull("res:///2130838009");
    cleanItem.appName = AppContext.get().getString(R.string.clean_notification_title);
    int resId = enabled ? R.string.enable_clean_notification_content : R.string.disable_clean_notification_content;
    cleanItem.summary = AppContext.get().getString(resId);
    cleanItem.enabled = enabled;
    cleanItem.showIcon = false;
    return cleanItem;
  }

  /**
   * Header row: only viewType and title are set, and packageName stays null.
   */
  private CleanItem createHeader() {
    CleanItem top = new CleanItem();
    top.viewType = 2;
    top.appName = AppContext.get().getString(R.string.clean_notification_list_title);
    return top;
  }
}
