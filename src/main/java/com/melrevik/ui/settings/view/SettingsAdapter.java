/*
 * Drives the settings screen's RecyclerView from a list of DialogConfig rows. Each row is drawn by
 * one of three holders chosen by its itemType, and sub and about rows tag their view with the
 * position so the shared onClick can find the row again. onClick flips switch rows in place, then
 * dispatches on itemId to store a SettingUtils flag, report a statistic event, open a screen,
 * create a shortcut or start background work. The cache scan and the root request run off the main
 * thread and are given the ResultHandler, which holds the adapter weakly and calls back into
 * dismissDialog or onRootChecked on the thread that built the adapter.
 */
package com.melrevik.ui.settings.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.StoragePaths;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.targetsdk.ShortcutHelper;
import com.melrevik.ui.about.AboutActivity;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.mygame.MyGameManager;
import com.melrevik.ui.settings.CacheScanConfig;
import com.melrevik.ui.settings.CacheScanTask;
import com.melrevik.ui.settings.DiagnosticActivity;
import com.melrevik.ui.settings.DialogConfig;
import com.melrevik.ui.settings.LicenseActivity;
import com.melrevik.ui.settings.RecommendSettingActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.settings.UserPlanActivity;
import com.melrevik.ui.widget.DialogHelper;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.dialog.LoadingDialogFragment;
import com.melrevik.util.AccessibilityUtils;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;
import com.rendador.BackgroundExecutor;
import com.rendador.RootExecutor;
import com.rendador.RootManager;
import com.rendador.SelfUpgradeManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings list adapter. Each DialogConfig row is drawn as a group header, a sub item or the about
 * row, chosen by its itemType. Clicks on that row are dispatched by its itemId code, which toggles
 * stored settings, opens screens or starts background work.
 */
public class SettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter
        implements View.OnClickListener {
    /**
     * Hosts every dialog and starts every screen opened from a row. Most uses check it for null or
     * for a finishing activity first.
     */
    private final FragmentActivity activity;
    /**
     * Built in the constructor with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that created the adapter. It receives the root-check result and is
     * passed into the cache scan config.
     */
    private final ResultHandler handler;

    /**
     * Positions stored as view tags index straight into this list. onClick and onRootChecked
     * bounds-check them, because setItems can swap the list between a bind and a later click or
     * callback.
     */
    private List<DialogConfig> items;
    /**
     * Sliding window of the uptime stamps of the last four taps on row 10, oldest at index 0. It
     * starts at zeros, so fewer than four real taps can never satisfy the four-tap test.
     */
    private long[] tapTimes = new long[4];
    /**
     * Last toast shown by the four-tap sequence, kept so that a repeat sequence cancels it before
     * showing a new one.
     */
    private Toast toast;

    /**
     * Loading dialog opened for the cache scan. It is replaced on each scan, and dismissDialog
     * closes the current one.
     */
    private Dialog dialog;
    /**
     * Delayed runnable posted by the three-tap case of row 10. It is null when nothing is pending,
     * and a fourth tap removes it before it fires.
     */
    private Runnable tapResetTask;

    /**
     * Told the position of row 6 after the accessibility settings screen has been opened for it.
     */
    interface ItemSelectedListener {
        public void onSelected(int position);
    }

    private ItemSelectedListener listener;

    /**
     * The list starts empty, so the row count is zero until setItems supplies rows.
     */
    SettingsAdapter(FragmentActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        handler = new ResultHandler(this);
    }

    /**
     * A null list is ignored and the current rows are kept. The given list is held by reference
     * and later mutated through item.checked.
     */
    public void setItems(List<DialogConfig> items) {
        if (items != null) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentItemCount() {
        // A null entry still counts as a row. Its type falls back to the base class and each bind
        // method returns early for it.
        return items.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Positions past the end and null entries fall back to the base class type, which has no
        // layout below.
        if (position < items.size()) {
            DialogConfig item = items.get(position);

            if (item != null) {
                return item.itemType;
            }
        }

        return super.getContentItemViewType(position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Only types 1, 2 and 3 have layouts. Any other type returns null, so every item.itemType
        // must be one of these.
        if (1 == viewType) {
            // Inflates with the application context from AppContext. attachToRoot is false because
            // RecyclerView attaches the view itself.
            View itemView = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.settings_group_item, parent, false);
            ContentViewHolder viewHolder = new SettingGroupViewHolder(itemView);
            return viewHolder;
        } else if (2 == viewType) {
            View itemView = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.settings_common_item, parent, false);
            ContentViewHolder viewHolder = new SettingSubItemViewHolder(itemView);
            return viewHolder;
        } else if (3 == viewType) {
            View itemView = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.settings_about_item, parent, false);
            ContentViewHolder viewHolder = new SettingAboutItemViewHolder(itemView);
            return viewHolder;
        }

        return null;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        // Dispatches on the holder's class, not on the view type. A holder of any other class is
        // left unbound.
        if (holder instanceof SettingGroupViewHolder) {
            bindGroupItem((SettingGroupViewHolder) holder, position);
        } else if (holder instanceof SettingSubItemViewHolder) {
            bindSubItem((SettingSubItemViewHolder) holder, position);
        } else if (holder instanceof SettingAboutItemViewHolder) {
            bindAboutItem((SettingAboutItemViewHolder) holder, position);
        }
    }

    /**
     * A non-empty item.summary marks the version text. checking then picks the spinning
     * loading icon over a static one.
     */
    private void bindAboutItem(SettingAboutItemViewHolder holder, int position) {
        DialogConfig item = items.get(position);
        if (holder == null || item == null) {
            return;
        }

        // The about row shows a version only when summary is non-empty. Otherwise its title keeps
        // whatever the layout or a recycled bind left there.
        String versionValue = null;
        boolean isSetVersion = false;
        if (!TextUtils.isEmpty(item.summary)) {
            versionValue = item.summary;
            isSetVersion = true;
        }

        if (isSetVersion) {
            holder.titleView.setText(versionValue);

            // When no check is running, a spin left on a recycled view is stopped. isSetVersion is
            // then reset so the branch below installs the static selector icon. Example: summary
            // set, checking false and isLatest false end with the title set to the summary and the
            // selector icon visible.
            if (!item.checking) {
                if (holder.iconView.getAnimation() != null) {
                    holder.iconView.clearAnimation();
                }
                isSetVersion = false;
            } else {
                // Example: summary set, checking true and isLatest false show the spinning loading
                // icon. The branch below then leaves it alone, because isSetVersion is still true.
                holder.iconView.setImageResource(R.drawable.about_update_loading);
                startRotateAnimation(AppContext.getContext(),
                        R.anim.about_update_loading_rotate, holder.iconView);
                holder.iconView.setVisibility(View.VISIBLE);
            }
            holder.badgeView.setVisibility(item.isLatest ? View.VISIBLE : View.GONE);
        }

        // isLatest hides the icon view even after the spinner was started above. Only the badge
        // shows then.
        if (item.isLatest) {
            holder.iconView.setVisibility(View.GONE);
        } else if (!isSetVersion) {
            holder.iconView.setImageResource(R.drawable.about_new_version_bg_selector);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        // The position tag is what onClick reads back, so it must be reset on every bind of a
        // recycled view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindSubItem(SettingSubItemViewHolder holder, int position) {
        DialogConfig item = items.get(position);

        if (holder == null || item == null) {
            return;
        }

        // titleRes is always set. descRes of 0 means the row has no value line, and the value view
        // is hidden rather than left blank.
        holder.titleView.setText(item.titleRes);
        if (item.descRes != 0) {
            holder.valueView.setText(item.descRes);
            holder.valueView.setVisibility(View.VISIBLE);
        } else {
            holder.valueView.setVisibility(View.GONE);
        }

        // Clickable rows show either a switch or a forward arrow. Non-clickable rows hide the icon
        // with INVISIBLE rather than GONE, so titles stay aligned.
        if (item.clickable) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (item.showSwitch) {
                holder.iconView.setImageResource(R.drawable.settings_switch_src);
                // The switch drawable draws on or off from the view's selected state, so
                // item.checked is mirrored here on every bind.
                holder.iconView.setSelected(item.checked);
            } else {
                holder.iconView.setImageResource(R.drawable.public_arrow);
            }
        } else {
            // keep the padding
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindGroupItem(SettingGroupViewHolder holder, int position) {
        DialogConfig item = items.get(position);

        if (holder == null || item == null) {
            return;
        }

        holder.titleView.setText(item.titleRes);
    }

    private void startRotateAnimation(Context context, int resId, View view) {
        if (view == null) {
            return;
        }
        Animation rotateAnim = AnimationUtils.loadAnimation(context, resId);
        // A linear interpolator keeps the spin at a constant speed, with no easing at the start or
        // end of each turn.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        view.startAnimation(rotateAnim);
    }

    @Override
    public void onClick(View v) {
        // Only views bound by this adapter carry an Integer tag. Anything else, a stale
        // out-of-range position or a null row is ignored.
        Object pos = v.getTag();
        if (!(pos instanceof Integer)) {
            return;
        }

        int position = (int) pos;
        if (position >= items.size() || position < 0) {
            return;
        }

        DialogConfig item = items.get(position);
        if (item == null) {
            return;
        }

        // Switch rows are flipped in memory, and the indicator is redrawn at once without a
        // rebind. The cases below then store the new item.checked. Row 5 skips this because it
        // flips only after root is granted. Row 6 skips it because its state comes from the system
        // accessibility settings.
        if (item.showSwitch && item.itemId != 5 && item.itemId != 6) {
            item.checked = !item.checked;
            v.findViewById(R.id.func_indicator).setSelected(item.checked);
        }

        switch (item.itemId) {
            case 8:
                SettingUtils
                        .setBoolean(AppContext.getContext(), SettingUtils.SETTING.UPDATE_APP,
                                item.checked);
                if (item.checked) {
                    StatisticReporter.onEvent("set_update_1");
                } else {
                    StatisticReporter.onEvent("set_update_0");
                }
                break;
            case 7:
                // Besides storing the flag, pushes are resumed or stopped at once through
                // JPushInterface, matching the new state.
                SettingUtils.setBoolean(AppContext.getContext(), SettingUtils.SETTING.PUSH_TIP,
                        item.checked);
                if (item.checked) {
                    JPushInterface.resumePush(AppContext.getContext());
                    StatisticReporter.onEvent("set_float_1");

                } else {
                    JPushInterface.stopPush(AppContext.getContext());
                    StatisticReporter.onEvent("set_float_0");
                }
                break;
            case 4:
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.INSTALL_TIP,
                        item.checked);
                if (item.checked) {
                    StatisticReporter.onEvent("set_installremind_1");
                } else {
                    StatisticReporter.onEvent("set_installremind_0");
                }
                break;
            case 3:
                SettingUtils
                        .setBoolean(AppContext.getContext(), SettingUtils.SETTING.DEL_APK,
                                item.checked);
                if (item.checked) {
                    StatisticReporter.onEvent("set_delete_1");
                } else {
                    StatisticReporter.onEvent("set_delete_0");
                }
                break;
            case 2:
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.SELF_UPDATE_ON_WIFI,
                        item.checked);
                break;
            case 1:
                SettingUtils
                        .setBoolean(AppContext.getContext(), SettingUtils.SETTING.FREE_UPDATE,
                                item.checked);
                // After the flag is stored, Wi-Fi tasks are resumed only when the current network
                // is Wi-Fi. The resume call is posted on the view with a 10 ms delay, so it runs
                // after this click returns. A null NetworkInfo skips it.
                final DownloadManager2 downloadManager2 = DownloadManager2.getInstance();
                NetworkInfo ni = downloadManager2.getNetworkInfo();
                if (ni != null) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadManager2.resumeWifiTasks();
                            }
                        }, 10);
                    }
                }
                if (item.checked) {
                    StatisticReporter.onEvent("set_updatefree_1");
                } else {
                    StatisticReporter.onEvent("set_updatefree_0");
                }
                break;
            case 5:
                final View v5 = v.findViewById(R.id.func_indicator);
                // Turning off (checked already true) is always allowed. Turning on needs root;
                // without root the state stays unchanged until the dialog and the async check
                // settle it.
                if (RootManager.getInstance().hasRoot() || item.checked) {
                    item.checked = !item.checked;
                    v5.setSelected(item.checked);
                    SettingUtils.setBoolean(AppContext.getContext(),
                            SettingUtils.SETTING.AUTO_INSTALL,
                            item.checked);
                } else {
                    if (activity != null) {
                        showRootAuthDialog(v5, item, position);
                    }
                }
                // The event is picked from item.checked after the branch above. On the dialog path
                // the flag has not changed yet.
                if (item.checked) {
                    StatisticReporter.onEvent("set_supermode_open");
                } else {
                    StatisticReporter.onEvent("set_supermode_close");
                }
                break;
            case 6:
                // The system screen is opened first, and the listener is told the position so the
                // caller can react to the row. The event name is chosen from the current enabled
                // state: already enabled reports a close, otherwise an open.
                AccessibilityUtils.openAccessibilitySettings(activity);
                if (listener != null) {
                    listener.onSelected(position);
                }
                if(AccessibilityUtils.isAutoInstallEnabled()){
                    StatisticReporter.onEvent("set_autoinstall_close");
                } else {
                    StatisticReporter.onEvent("set_autoinstall_open");
                }
                break;
            case 9:
                if (activity != null) {
                    activity.startActivity(NotificationSettingsActivity.newIntent(activity));
                }
                break;
            case 10:
                // Shifts the window left by one and stores the new tap at the end. Example from a
                // fresh array, taps at T, T+200 and T+400 leave [0, T, T+200, T+400].
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                // Four taps inside one second, the first two no more than 500 ms apart, cancel the
                // pending three-tap task and show a fixed text toast instead. Example: a fourth
                // tap at T+600 gives [T, T+200, T+400, T+600], and T >= T+600-1000 with a 200 ms
                // gap passes.
                if (tapTimes[0] >= SystemClock.uptimeMillis() - 1000
                        && tapTimes[1] - tapTimes[0] <= 500) {
                    if (tapResetTask != null) {
                        v.removeCallbacks(tapResetTask);
                        tapResetTask = null;
                    }

                    if (toast != null) {
                        toast.cancel();
                    }

                    if (activity != null) {
                        toast = Toast.makeText(activity, "8.1",
                                Toast.LENGTH_SHORT);
                        if (ToastUtil.isShowable(toast)) {
                            toast.show();
                        }
                    }
                } else if (tapTimes[1] >= SystemClock.uptimeMillis() - 500) {
                    if (tapResetTask != null) {
                        v.removeCallbacks(tapResetTask);
                    }

                    tapResetTask = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(NetworkUtil.getDebugText());
                            tapResetTask = null;
                        }
                    };
                    v.postDelayed(tapResetTask, 500);
                }
                break;
            case 11:
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.START_ACTIVITY_ENTER,
                        item.checked);
                break;
            case 12:
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.SHOW_FULLAD,
                        item.checked);
                break;
            case 13:
                // Creates the clean shortcut only when none with that name and tag exists. An
                // existing one just gets a toast and no statistic event.
                if(ShortcutHelper.hasShortcut(AppContext.getContext(),AppContext.getContext().getString(R.string.short_cuts_name_old),"cleanShortCut")){
                    ToastUtil.show(R.string.ball_add);
                } else {
                    ShortcutHelper.createCleanShortcut(AppContext.getContext());
                    StatisticReporter.onEvent("set_ball");
                }
                break;
            case 14:
                // The callback's result codes pick a toast: 2 and 1 each have their own message,
                // and 3 shows one only on MIUI. Any other code is silent. The event is reported
                // whatever the result.
                new MyGameManager().createShortcut(AppContext.getContext(), new MyGameManager.ShortcutCallback() {
                    @Override
                    public void onResult(int i) {
                        if (i == 2) {
                            ToastUtil.show(R.string.game_add);
                        } else if (i == 1) {
                            ToastUtil.show(R.string.game_download);
                        } else if (i == 3 && NetworkUtil.isMiui()) {
                            ToastUtil.show(R.string.game_miui_add);
                        }
                    }
                });
                StatisticReporter.onEvent("set_mygame");
                break;
            case 15:
                String shortcutName = AppContext.getContext().getString(R.string.desktop_hotspot_title);
                // Same pattern as row 13, checked by the hotspot shortcut's name and tag, with no
                // event reported.
                if (ShortcutHelper.hasShortcut(AppContext.getContext(), shortcutName, "hotspotShortCut")) {
                    ToastUtil.showText(AppContext.getContext().getString(R.string.setting_created_hotspot));
                } else {
                    ShortcutHelper.createHotspotShortcut(AppContext.getContext(), true);
                }
                break;
            case 16:
                // Only opens a confirmation. The scan starts from its positive button.
                showClearConfirm();
                break;
            case 17:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, UserPlanActivity.class));
                }
                break;
            case 18:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, LicenseActivity.class));
                }
                break;
            case 19:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, DiagnosticActivity.class));
                }
                StatisticReporter.onEvent("set_network");
                break;
            case 20:
                StatisticReporter.onEvent("set_about");
                // When the app is already the latest version, only a toast is shown and nothing
                // else in this case runs.
                AppSettings2.onAboutClicked();
                if (HomeTabLauncher.isLatestVersion()) {
                    ToastUtil.showText(AppContext.getContext().getString(R.string.latest_version));
                    return;
                }
                // An empty summary means the row has no version text, so the about screen is
                // opened. A non-empty summary instead asks for an update check, skipped while
                // item.checking is set so a running check is not started twice.
                if (TextUtils.isEmpty(item.summary) && activity != null) {
                    activity.startActivity(new Intent(activity, AboutActivity.class));
                }
                if (!item.checking) {
                    if (!TextUtils.isEmpty(item.summary)) {
                        SelfUpgradeManager.getInstance().checkUpdate(true);
                    }
                }
                break;
            case 21:
                SettingUtils
                        .setBoolean(AppContext.getContext(), SettingUtils.SETTING.XQ_TASK_GOLD_TIP,
                                item.checked);
                break;

            case 22:
                if (activity != null) {
                    activity.startActivity(new Intent(activity, RecommendSettingActivity.class));
                }
                break;
            case 23:
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI,
                        item.checked);
                if (item.checked) {
                    StatisticReporter.onEvent("set_downloadbytraffic_open");
                } else {
                    StatisticReporter.onEvent("set_downloadbytraffic_close");
                }
                break;
            default:
                break;
        }
    }

    private void showClearConfirm() {
        // Nothing is shown for a finishing activity. Any Throwable while building or showing the
        // dialog is swallowed, leaving no dialog and no scan.
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        try {
            final MarketDialog confirmDialog = new MarketDialog(activity);
            confirmDialog.setTitleRes(R.string.alert);
            confirmDialog.addMessageRes(R.string.clear_confirm);
            confirmDialog.setDoubleButtonsRes(
                    R.string.no_zh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                        }
                    },
                    R.string.yes_zh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                            // The positive button closes the confirmation before the loading
                            // dialog and scan start, so the two dialogs never stack.
                            showScanDialog();
                        }
                    });
            confirmDialog.show();
        } catch (Throwable t) {
        }
    }

    private void showScanDialog() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        try {
            // The scan is started before show, and the dialog is kept in the field for
            // dismissDialog. Back can cancel it, but a touch outside cannot.
            dialog = DialogHelper.createLoadingDialog(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            startCacheScan();
            dialog.show();
        } catch (Throwable t) {
        }
    }

    private void startCacheScan() {
        CacheScanConfig config = new CacheScanConfig();
        // Scans the app cache directory on external storage only when that storage is mounted,
        // then the internal cache directory every time. With storage unmounted, the list holds
        // only the internal path.
        config.type = 1;
        config.handler = handler;

        List<String> paths = new ArrayList<>();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            paths.add(new File(StoragePaths.cacheDir).getPath());
        }

        paths.add(AppContext.getContext().getCacheDir().getPath());

        config.paths.addAll(paths);

        new CacheScanTask(config).start();
    }

    /**
     * Builds the dialog offered when row 5 is switched on without root. A null indicator or any
     * Throwable while building it means no dialog is shown.
     */
    private void showRootAuthDialog(final View indicator, final DialogConfig item, final int position) {
        if (indicator == null) {
            return;
        }

        try {
            final MarketDialog authDialog = new MarketDialog(activity);
            authDialog.setTitleRes(R.string.root_alert_title);
            authDialog.addMessageRes(R.string.root_alert_content);
            authDialog.setDoubleButtonsRes(
                    R.string.dialog_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons do nothing once the activity is finishing, so no
                            // fragment is shown on a dying activity.
                            if (ActivityUtils.isFinishing(activity)) {
                                return;
                            }
                            authDialog.cancel();
                            StatisticReporter.onEvent("set_supermode_dialog_cancel");
                        }
                    },
                    R.string.dialog_positive_goto_auth,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityUtils.isFinishing(activity)) {
                                return;
                            }
                            authDialog.cancel();

                            // The loading fragment is shown under LoadingDialogFragment.TAG so
                            // dismissLoadingFragment can find it later by that tag.
                            new LoadingDialogFragment().show(activity.getSupportFragmentManager(),
                                    LoadingDialogFragment.TAG);

                            // Flips the switch on before the result is known. onRootChecked later
                            // overwrites item.checked with the real root state.
                            item.checked = !item.checked;
                            indicator.setSelected(item.checked);

                            checkRootAsync(position);
                            StatisticReporter.onEvent("set_supermode_dialog_authorize");
                        }
                    }
            );
            authDialog.show();
        } catch (Throwable t) {
        }
    }

    private void checkRootAsync(final int position) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The root request runs on the background executor. A Throwable from it is only
                // printed, and the message is still sent, so onRootChecked always runs and
                // dismisses the loading fragment.
                try {
                    RootExecutor.requestRoot();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                Message msg = handler.obtainMessage(ResultHandler.HANDLE_ROOT_CHECK);
                // The row position travels in arg1, because the row is looked up again on the
                // handler's thread.
                msg.arg1 = position;
                msg.sendToTarget();
            }
        });
    }

    private void onRootChecked(int position) {
        // Runs on the handler's thread with the real root state. The position is bounds-checked
        // again because the list may have been replaced while the request ran. item.checked is set
        // to the result whatever it was before, and the whole list is redrawn.
        boolean ok = RootManager.getInstance().hasRoot();
        if (position < items.size() && position >= 0) {
            DialogConfig item = items.get(position);
            if (item != null) {
                item.checked = ok;
                super.notifyDataSetChanged();

            }
        }

        // AUTO_INSTALL is stored only on success. On failure an alert is shown if the activity is
        // still alive, and the loading fragment is dismissed either way.
        if (ok) {
            SettingUtils.setBoolean(AppContext.getContext(), SettingUtils.SETTING.AUTO_INSTALL, ok);
        } else if (!ActivityUtils.isFinishing(activity)) {
            try {
                final MarketDialog failureDialog = new MarketDialog(activity);
                failureDialog.setTitleRes(R.string.alert).addMessageRes(R.string.root_failure);
                failureDialog.setSingleButtonRes(R.string.qr_capture_tip_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failureDialog.cancel();
                    }
                });
                failureDialog.show();
            } catch (Throwable t) {
            }
        }
        dismissLoadingFragment();
    }

    private void dismissLoadingFragment() {
        if (activity == null ||  activity.isFinishing()) {
            return;
        }

        final Fragment df = activity.getSupportFragmentManager()
                .findFragmentByTag(LoadingDialogFragment.TAG);

        // dismissAllowingStateLoss lets the fragment close even when the activity's state has
        // already been saved.
        if (df != null && df instanceof DialogFragment) {
            ((DialogFragment) df).dismissAllowingStateLoss();
        }
    }

    private void dismissDialog() {
        // Closes only the latest scan dialog, and only while the activity is alive and not
        // finishing.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Static, holding the adapter only through a WeakReference, so queued messages do not keep the
     * adapter or its activity alive. A message that arrives after the adapter is collected is
     * dropped.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<SettingsAdapter> adapterRef;

        private static final int HANDLE_DIALOG_DISMISS = 1;
        private static final int HANDLE_ROOT_CHECK = 2;

        ResultHandler(SettingsAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingsAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Code 2 carries a row position in arg1 for the root result. Code 1 closes the
                // scan dialog. Any other code is ignored.
                if (msg.what == HANDLE_ROOT_CHECK) {
                    adapter.onRootChecked(msg.arg1);
                } else if (msg.what == HANDLE_DIALOG_DISMISS) {
                    adapter.dismissDialog();
                }
            }
        }
    }
}
