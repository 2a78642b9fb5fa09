/*
 * Builds and keeps the list of settings entries for a SettingView. start fills the list from
 * stored settings and feature checks, and stop passes that same list to the view. Later calls
 * change entries in place and then ask the view to refresh. onItemToggle remembers an index whose
 * entry onDestroy re-reads accessibility state into. refresh and onPermissionChanged drive the
 * checking and up-to-date flags of the final entry. Some entries are added only when a feature
 * check passes, so an entry's index varies with device and configuration.
 */
package com.rendador;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.settings.DialogConfig;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.settings.view.SettingView;
import com.melrevik.util.AccessibilityUtils;
import com.melrevik.util.AppSettings2;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter implements ListPresenter {

    private SettingView view;
    /**
     * Filled only by buildItems, and start never clears it, so calling start twice appends a
     * second copy of every entry.
     */
    private final List<DialogConfig> items;
    /**
     * Integer.MIN_VALUE means nothing is pending. onDestroy's range check rejects it, and
     * onDestroy restores it after use.
     */
    private int pendingIndex = Integer.MIN_VALUE;

    public SettingPresenter(SettingView view) {
        this.view = view;
        items = new ArrayList<>();
    }

    @Override
    public void start() {
        buildItems();
    }

    @Override
    public void stop() {
        view.showItems(this.items);
    }

    @Override
    public void onDestroy() {
        // Only an index recorded by onItemToggle gets past this check. The entry at that index
        // receives the current accessibility state, whichever entry it is.
        if (pendingIndex >= 0 && pendingIndex < items.size()) {
            items.get(pendingIndex).checked = AccessibilityUtils.isAccessibilityEnabled();
            view.refreshItems();
            pendingIndex = Integer.MIN_VALUE;
        }
    }

    @Override
    public void onItemToggle(int index) {
        // An out-of-range index is ignored and leaves any earlier pending index in place.
        if (index < 0 || index >= items.size()) {
            return;
        }
        pendingIndex = index;
    }

    @Override
    public void refresh() {
        // start must have built the list first, because on an empty list the index is -1 and get
        // throws IndexOutOfBoundsException. The last entry is the check-upgrade entry (itemId 20)
        // only in the majia-enabled list.
        items.get(items.size() - 1).checking = true;
        view.refreshItems();
    }

    @Override
    public void onPermissionChanged() {
        DialogConfig item = items.get(items.size() - 1);
        item.checking = false;
        // The same version code serves as the current version and as the lookup argument. For
        // example, newest 121 against current 120 leaves isLatest false, while newest 120 against
        // 120 sets it true.
        int majiaId = DownloadCountFormatter.getVersionCode(AppContext.getContext());
        // Up to date when the known newest version is not above the current one
        item.isLatest = AppSettings2.getNewestVersionCode(AppContext.getContext(), majiaId) <= majiaId;
        view.refreshItems();
    }

    private void buildItems() {
        DialogConfig one;
        // The majia-enabled list holds just two entries, network diagnostic and check-upgrade.
        // Every other entry is built only in the else branch.
        if (HomeTabLauncher.isMajiaEnabled()) {
            one = new DialogConfig();
            one = new DialogConfig();
            one.itemId = 19;
            one.titleRes = R.string.network_diagnostic;
            one.showSwitch = false;
            items.add(one);

            one = new DialogConfig();
            one.itemType = 3;
            one.itemId = 20;
            one.showSwitch = false;
            // The entry starts with checking set and isLatest true. Its summary is check_upgrade
            // formatted with the fixed string "1.0.0.clean", and refresh and onPermissionChanged
            // later change the flags.
            one.checking = true;
            one.isLatest = true;
            one.summary = AppContext.getContext().getString(R.string.check_upgrade, "1.0.0.clean");
            items.add(one);

        } else {
            // Entries with itemType 1 carry only a title and no itemId. Each one comes before a
            // run of entries that have itemIds.
            one = new DialogConfig();
            one.itemType = 1;
            one.titleRes = R.string.save_data_setting;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 1;
            one.titleRes = R.string.free_update_data;
            one.descRes = R.string.wifi_auto_download;
            // Each switch reads its stored flag with its own default for when it is unset. For
            // example, FREE_UPDATE falls back to false, while SELF_UPDATE_ON_WIFI below falls back
            // to true.
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.FREE_UPDATE, false);
            items.add(one);

            one = new DialogConfig();
            one.itemId = 2;
            one.titleRes = R.string.wifi_auto_selfupdate;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.SELF_UPDATE_ON_WIFI, true);
            items.add(one);

            // When a conditional entry (23 here, 6 and 21 below) is left out, every later entry
            // moves up one index.
            if (!AppSettings2.hideNonWifiDownloadSetting()) {
                one = new DialogConfig();
                one.itemId = 23;
                one.titleRes = R.string.allow_download_when_net_is_not_wifi;
                one.descRes = R.string.allow_download_when_net_is_not_wifi_content;
                one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI, false);
                items.add(one);
            }

            one = new DialogConfig();
            one.itemType = 1;
            one.titleRes = R.string.install_setting;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 3;
            one.titleRes = R.string.delelte_apk_after_install;
            one.descRes = R.string.delelte_apk_after_install_detail;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.DEL_APK, true);
            items.add(one);

            one = new DialogConfig();
            one.itemId = 4;
            one.titleRes = R.string.reminder_install_after_download;
            one.descRes = R.string.reminder_install_after_download_detail;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.INSTALL_TIP, true);
            items.add(one);

            one = new DialogConfig();
            one.itemId = 5;
            one.titleRes = R.string.setting_root_mode;
            one.descRes = R.string.setting_root_mode_desc;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.AUTO_INSTALL, false);
            items.add(one);

            if (AccessibilityUtils.isAccessibilitySupported()) {
                one = new DialogConfig();
                one.itemId = 6;
                one.titleRes = R.string.setting_accessibility_title;
                one.descRes = R.string.setting_accessibility_desc;
                // This switch shows live accessibility state rather than a stored setting, and
                // onDestroy reads that state again.
                one.checked = AccessibilityUtils.isAccessibilityEnabled();
                items.add(one);
            }

            one = new DialogConfig();
            one.itemType = 1;
            one.titleRes = R.string.notification_setting;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 7;
            one.titleRes = R.string.activity_push_notification;
            one.descRes = R.string.activity_push_notification_detail;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.PUSH_TIP, true);
            items.add(one);

            one = new DialogConfig();
            one.itemId = 8;
            one.titleRes = R.string.app_update_reminder;
            one.descRes = R.string.app_update_reminder_detail;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.UPDATE_APP, true);
            items.add(one);

            if (AppSettings2.isXqTaskEnabled()) {
                one = new DialogConfig();
                one.itemId = 21;
                one.titleRes = R.string.xq_task_gold_tip_title;
                one.descRes = R.string.xq_task_gold_tip_content;
                one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.XQ_TASK_GOLD_TIP, true);
                items.add(one);
            }

            // Entries with showSwitch false have no toggle. itemId 10 below is also marked not
            // clickable.
            one = new DialogConfig();
            one.itemId = 9;
            one.titleRes = R.string.ongoing_notification_title;
            one.showSwitch = false;
            items.add(one);

            one = new DialogConfig();
            one.itemType = 1;
            one.titleRes = R.string.other_setting;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 10;
            one.titleRes = R.string.apk_location;
            one.descRes = R.string.apk_location_detail;
            one.clickable = false;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 11;
            one.titleRes = R.string.activity_logo_start;
            one.descRes = R.string.activity_logo_start_detail;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true);
            items.add(one);

            one = new DialogConfig();
            one.itemId = 12;
            one.titleRes = R.string.setting_fullad_title;
            one.descRes = R.string.setting_fullad_content;
            one.checked = SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.SHOW_FULLAD, true);
            items.add(one);

            one = new DialogConfig();
            one.itemId = 13;
            one.titleRes = R.string.ball_desc;
            one.descRes = R.string.ball_desc_detail;
            one.showSwitch = false;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 14;
            one.titleRes = R.string.game_desc;
            one.descRes = R.string.game_desc_detail;
            one.showSwitch = false;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 16;
            one.titleRes = R.string.clean_pic_cache_desc;
            one.descRes = R.string.clean_pic_cache_detail;
            one.showSwitch = false;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 17;
            one.titleRes = R.string.user_exp_imp_plan;
            one.showSwitch = false;
            items.add(one);

            one = new DialogConfig();
            one.itemId = 22;
            one.titleRes = R.string.setting_item_recommend_title;
            one.showSwitch = false;
            items.add(one);

            // It has the same itemId 19 as the first majia-enabled entry, and in this branch it is
            // the final entry.
            one = new DialogConfig();
            one.itemId = 19;
            one.titleRes = R.string.network_diagnostic;
            one.showSwitch = false;
            items.add(one);
        }
    }
}
