/*
 * Presents a screen of management tools and settings entries: it builds a default list first, then
 * replaces it with rows built from a server config or a locally cached copy. Items are
 * NotificationParams grouped four per row inside one flat list of header strings, row lists,
 * DivideBlockItem separators and single settings entries, stored through dataManager and passed to
 * a ManagementView. Items that need later updates have their (row, column) position recorded, so
 * MainHandler messages can find them on the handler's thread. A score based on 90, adjusted by a
 * memory reading and bonuses for recent cleanups, is pushed to the view. The expected call order
 * is hideLoading to set up items and listeners, showEmptyView to show them and load the config,
 * and hideEmptyView to unregister and drop pending messages.
 */
package com.melrevik.ui.home.manage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.activity.DownloadActivity;
import com.melrevik.ui.about.AboutActivity;
import com.melrevik.ui.dumpclean.CleanState;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.feedback.FeedBackActivity;
import com.melrevik.ui.filebrowser.FileCategoryActivity;
import com.melrevik.ui.manager.InstallManagerActivity;
import com.melrevik.ui.notifyclean.NotificationCleanService;
import com.melrevik.ui.notifyclean.NotificationGuideActivity;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PackageUtils2;
import com.rendador.ApiClient;
import com.rendador.BadgeDrawable;
import com.rendador.DensityUtil;
import com.rendador.DeviceUtils;
import com.rendador.MainThreadScheduler;
import com.rendador.ManagementCache;
import com.rendador.NetworkChecker;
import com.rendador.NotificationParams;
import com.rendador.SelectionState;
import com.rendador.SelfUpgradeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Implements DataObserver to receive DataCenter events and ManageView for the screen callbacks.
 * Several ManageView callbacks here carry lifecycle steps and score state, so read each body
 * before relying on its name.
 */
public class ManagePresenter implements DataObserver, ManageView {

    /**
     * Receives item lists, the score, icon rows and requests to redraw.
     */
    private ManagementView view;
    private SelectionState dataManager;
    /**
     * True from the moment onRefresh starts a scan until handleFullRefresh runs; while it is true,
     * onRefresh returns at once.
     */
    private boolean refreshing = false;
    /**
     * Set by ConnectionListener while a self-upgrade runs, and reported through isEditing.
     */
    private boolean paused = false;
    /**
     * Becomes true when toItem accepts a notification entry and is never cleared in this class;
     * fetchConfigFromServer saves it after buildList has run.
     */
    private boolean hasNotificationItem;
    /**
     * Computed once in hideLoading; it decides whether a notification entry appears in the default
     * grid and whether server entries of that type are accepted.
     */
    private boolean notificationCleanSupported;
    /**
     * Score shown by the view. setEditMode overwrites it, getSelectedCount returns it, and a value
     * of zero makes clearSelection recompute it.
     */
    private int score;
    private MainHandler handler;
    private ConnectionListener connectionListener;

    /**
     * Only stores collaborators; no items exist until hideLoading runs. MainHandler uses the
     * no-argument Handler constructor, which binds to the constructing thread's Looper, so the
     * presenter must be created on a thread that has one.
     */
    ManagePresenter(ManagementView view) {
        this.view = view;
        handler = new MainHandler(this);
        dataManager = new ManagementCache();
    }

    @Override
    public void hideLoading() {
        // Must be set before buildItems, which reads it to decide whether to add the notification
        // entry. SDK 18 and below always gives false, whatever AppIconUtils reports.
        notificationCleanSupported = (Build.VERSION.SDK_INT > 18) && AppIconUtils.isSupported();
        buildItems();
        // Registration comes after the default list is built, so data events only arrive once
        // items exist; hideEmptyView removes this registration and the upgrade listener.
        DataCenter.getInstance().register(this);
        connectionListener = new ConnectionListener(this);
        SelfUpgradeManager.getInstance().addListener(connectionListener);
    }

    /**
     * Takes the title from the first vararg and the action from the second (via toString), so
     * callers must pass at least two values; any further values are ignored. The summary is set to
     * the formatted dataManager.getId() value plus a fixed suffix only when that value is nonzero;
     * at zero, any existing summary is left as it was. A null item is skipped.
     */
    private void fillItem(NotificationParams item, CharSequence... spannableSummary) {
        if (item == null) {
            return;
        }
        long size = dataManager.getId();
        String summary = SizeFormatter.format(size);
        if (size != 0) {
            item.summary = summary + "\u5783\u573e";
        }
        item.title = spannableSummary[0];
        item.action = spannableSummary[1].toString();
    }

    /**
     * Builds four entries in order: setting, feedback, update and about. It creates new objects on
     * each call, so buildItems and buildList never share instances. The update entry has no target
     * activity.
     */
    private List<NotificationParams> buildSettingItems() {
        List<NotificationParams> items = new ArrayList<>();
        String text = AppContext.getContext().getString(R.string.setting);
        NotificationParams param = new NotificationParams(MANAGEMENT_ICON_SETTING,
                text, "", "manage_setting", SettingActivity.class);
        // autoCancel starts as the inverse of dataManager.isActive(). refreshToggleStates later
        // keeps only the update entry in step, so this setting entry changes only when the list is
        // rebuilt.
        param.autoCancel = !dataManager.isActive();
        items.add(param);

        items.add(new NotificationParams(
                MANAGEMENT_ICON_FEEDBACK,
                AppContext.getContext().getString(R.string.menu_feedback),
                "", "manage_message ", FeedBackActivity.class)
        );

        param = new NotificationParams(MANAGEMENT_ICON_UPDATE,
                AppContext.getContext().getString(R.string.managent_frag_check_new),
                "", "manage_checkforupdate", null);
        param.autoCancel = !dataManager.isActive();
        items.add(param);

        items.add(new NotificationParams(
                MANAGEMENT_ICON_ABOUT,
                AppContext.getContext().getString(R.string.managent_frag_about), "",
                "manage_about ", AboutActivity.class)
        );
        return items;
    }

    @Override
    public void onRefresh() {
        // Repeat calls during a running scan are dropped, including the statistics report below.
        if (refreshing) {
            return;
        }
        // Resets to the baseline before any memory reading. For example, a clean within four hours
        // plus a passing isEnabled check gives 90 + 4 + 3 = 97.
        score = computeInitialScore();
        // Within 30 seconds of the stored timestamp no scan starts; the handler only pushes the
        // baseline score to the view through pushScore.
        if (System.currentTimeMillis() - dataManager.getTimestamp() < 30 * 1000) {
            handler.sendEmptyMessage(MSG_DELAY_UPDATE_SCORE);
        } else {
            // Records the start time, then gives the handler to the scan so results can be posted
            // back; refreshing blocks overlapping scans until handleFullRefresh clears it.
            dataManager.setOtherId(System.currentTimeMillis());
            dataManager.getShortcut().start(handler);
            refreshing = true;
        }
        // Reported on every call that gets past the refreshing check, whether or not a new scan
        // starts.
        StatisticReporter.report("manage_cleanmemory");
    }

    public void requestRefresh() {
        // Posting rather than calling updateAppIcons directly lets any thread ask for the update,
        // while the work runs on the handler's thread.
        handler.sendEmptyMessage(MSG_REFRESH_UI);
    }

    @Override
    public void showSize(long delayMillis) {
        // Same message as requestRefresh but delayed; earlier pending copies are not removed, so
        // the icon row may update more than once.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, delayMillis);
    }

    /**
     * The network is tried only when it is available and dataManager.isEnabled() is false;
     * selectAll sets it to true, after which only the cached copy is used. Every other path falls
     * back to loadCachedConfig, including a failed call or a response that is too short.
     */
    private void fetchConfigFromServer() {
        if (NetworkChecker.isNetworkAvailable(AppContext.getContext()) &&
                !dataManager.isEnabled()) {
            // Stores the request time before the call; the success path overwrites it with the
            // server's timestamp.
            dataManager.setId(System.currentTimeMillis());
            ApiClient.getInstance().requestManagementConfig(
                    dataManager.getCountB()).enqueue(new Callback2<Response<ManagementConfigData>>() {
                @Override
                public void onSuccess(Call2<Response<ManagementConfigData>> call2,
                                      Response<ManagementConfigData> response) {
                    // A response with fewer than six mobileManagement entries counts as a failure,
                    // and the cached config is used instead.
                    if (response != null && response.getData() != null &&
                            response.getData().mobileManagement != null &&
                            response.getData().mobileManagement.size() >= 6) {
                        final ManagementConfigData data = response.getData();
                        dataManager.setId(data.timestamp);
                        cacheConfig(data);
                        applyCleanRecommend(data);
                        buildList(data);
                        // Must follow buildList, because toItem sets hasNotificationItem while
                        // buildList converts the entries.
                        AppSettings2.saveHasNotificationItem(hasNotificationItem);
                        if (notificationCleanSupported) {
                            // When the setting is off, the launcher is enabled with false and the
                            // service is started; when it is on, the running service is only
                            // refreshed.
                            if (!AppSettings2.isNotificationCleanEnabled()) {
                                NotifyCleanLauncher.getInstance().enable(
                                        AppContext.getContext(), false
                                );
                                NotificationCleanService.start(AppContext.getContext());
                            } else {
                                NotificationCleanService.refresh();
                            }
                        }
                    } else {
                        loadCachedConfig();
                    }
                }

                @Override
                public void onFailure(Call2<Response<ManagementConfigData>> call2, Throwable throwable) {
                    loadCachedConfig();
                }
            });
        } else {
            loadCachedConfig();
        }
    }

    /**
     * Maps one server entry to a grid item, or returns null so that convertItems drops it. An
     * entry needs a non-empty icon and title. The entry's icon string goes into action and its
     * typeId into icon, the same roles buildItems gives to resource strings and type constants.
     * Type 9 and any typeId without a case are dropped.
     */
    public NotificationParams toItem(@NonNull ManagementConfigData.ItemConfigData item) {
        if (item == null || TextUtils.isEmpty(item.icon) || TextUtils.isEmpty(item.title)) {
            return null;
        }
        final NotificationParams param = new NotificationParams();
        param.icon = item.typeId;
        param.title = item.title;
        param.action = item.icon;
        param.message = item.statsField;
        switch (item.typeId) {
            case MANAGEMENT_ICON_RUBBISH:
                // Rubbish entries also need icon2; their summary is then filled from the current
                // size value.
                if (TextUtils.isEmpty(item.icon2)) {
                    return null;
                }
                param.targetActivity = SilverActivity.class;
                fillItem(param, param.title, param.action, item.icon2);
                break;
            case MANAGEMENT_ICON_UNINSTALL:
                param.targetActivity = InstallManagerActivity.class;
                break;
            case MANAGEMENT_ICON_DOWNLOADS:
                // requestCode holds the download count; refreshItem compares against it to decide
                // whether to redraw.
                param.requestCode = getDownloadCount();
                param.targetActivity = DownloadActivity.class;
                break;
            case MANAGEMENT_ICON_WECHAT:
                param.targetActivity = TencentCleanActivity.class;
                param.category = "clean_wechat";
                break;
            case MANAGEMENT_ICON_QQ:
                param.targetActivity = TencentCleanActivity.class;
                param.category = "clean_qq";
                break;
            case MANAGEMENT_ICON_FILE:
                param.targetActivity = FileCategoryActivity.class;
                break;
            case 9:
                return null;
            case MANAGEMENT_ICON_INSTALL:
                // Install entries need typeVal, which is kept in tag.
                if (TextUtils.isEmpty(item.typeVal)) {
                    return null;
                }
                param.tag = item.typeVal;
                // Only entries with a real sourceFrom and a package name get install tracking:
                // priority holds STATE_INSTALLED or STATE_NOT_INSTALLED, subtitle holds the
                // package and flags holds the source. These are the exact fields
                // refreshDownloadedItems checks before it rechecks a package.
                if (item.sourceFrom != Integer.MIN_VALUE && !TextUtils.isEmpty(item.packageName)) {
                    if (DeviceUtils.isPackageInstalled(item.packageName)) {
                        param.priority = STATE_INSTALLED;
                    } else {
                        param.priority = STATE_NOT_INSTALLED;
                    }
                    param.subtitle = item.packageName;
                    param.flags = item.sourceFrom;
                }
                break;
            case MANAGEMENT_ICON_APK:
                param.targetActivity = ClassifyActivity.class;
                param.category = "show_apk_files";
                break;
            case MANAGEMENT_ICON_VIDEO:
                param.targetActivity = ClassifyActivity.class;
                param.category = "show_video_clean";
                break;
            case MANAGEMENT_ICON_NOTIFICATION:
                // Notification entries are kept only when notificationCleanSupported is true;
                // accepting one sets hasNotificationItem.
                if (notificationCleanSupported) {
                    hasNotificationItem = true;
                    param.targetActivity = NotificationGuideActivity.class;
                } else {
                    return null;
                }
                break;
            case MANAGEMENT_ICON_QRCODE:
                param.targetActivity = CaptureActivity.class;
                break;
            default:
                return null;
        }
        return param;
    }

    /**
     * Saves the clean recommendation only when the config carries one; a config without it saves
     * nothing.
     */
    private void applyCleanRecommend(ManagementConfigData data) {
        if (data == null || data.cleanRecomData == null) {
            return;
        }
        CleanState.save(data.cleanRecomData);
    }

    public int getDownloadCount() {
        return dataManager.getCountA();
    }

    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            StatisticReporter.report(title);
        }
    }

    @Override
    public void setEditMode(int size) {
        score = size;
    }

    @Override
    public int getSelectedCount() {
        return score;
    }

    @Override
    public void clearSelection() {
        if (score == 0) {
            score = computeScore();
            view.showMessage(null, score);
            dataManager.setOtherId(System.currentTimeMillis());
        } else {
            final long timestamp = dataManager.getTimestamp();
            if (System.currentTimeMillis() - timestamp >= 60 * 1000) {
                final int key = computeScore();
                if (key != score) {
                    score = key;
                    view.showMessage(null, score);
                    dataManager.setOtherId(System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onTabSelected(int mode) {
    }

    @Override
    public void selectAll() {
        // Marks dataManager as enabled, which makes later fetchConfigFromServer calls skip the
        // network, and stamps the current time.
        dataManager.setEnabled(true);
        dataManager.setOtherId(System.currentTimeMillis());
    }

    @Override
    public void deselectAll() {
        // Only shows the progress indicator; showEmptyView hides it.
        view.showProgress();
    }

    @Override
    public void showEmptyView() {
        // Hands the current items to the view and hides progress, then starts the config load,
        // which rebuilds the list through buildList from the server or from the cache.
        view.appendItems(dataManager.getItems());
        view.hideProgress();
        view.refreshList();
        fetchConfigFromServer();
    }

    @Override
    public void hideEmptyView() {
        // Teardown counterpart of hideLoading. Removing all handler messages keeps delayed
        // refreshes, such as the 500 ms MSG_UPDATE_APP, from reaching the view afterwards.
        DataCenter.getInstance(AppContext.getContext()).unregister(this);
        handler.removeCallbacksAndMessages(null);
        SelfUpgradeManager.getInstance().removeListener(connectionListener);
    }

    @Override
    public boolean isEditing() {
        // Returns true while a self-upgrade is running, as set by ConnectionListener.
        return paused;
    }

    @Override
    public void deleteSelected() {
        // Updates the summary of the item at getInstallPosition(). A size above
        // AppSettings2.getSummaryThreshold() gets the formatted value plus the suffix; otherwise
        // the summary is emptied. A null position or a missing item skips this step, but the
        // delayed refresh is still posted.
        NotificationParams param = findItem(getInstallPosition());
        if (param != null) {
            long size = dataManager.getId();
            String cacheSize;
            if (size > AppSettings2.getSummaryThreshold()) {
                cacheSize = SizeFormatter.format(size);
                param.summary = cacheSize + "\u5783\u573e";
            } else {
                cacheSize = "";
                param.summary = cacheSize;
            }
        }
        // The refresh 500 ms later looks up the same position again and redraws through
        // refreshItem.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_APP, 500);
    }

    @Override
    public void finishEditing() {
        if (dataManager != null) {
            dataManager.setOtherId(System.currentTimeMillis());
        }
    }

    @Override
    public void onItemRemoved(int progress) {
        // Posts a refresh only when dataManager knows a position for this key. The message carries
        // the key, not the position, so the handler looks the position up again when it runs.
        final Pair<Integer, Integer> key = getPositionOf(progress);
        if (key == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(HANDLER_MSG_REFRESH_ITEM, progress));
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, Object data) {
        if (data == null) {
            return;
        }
        if (data instanceof Pair<?, ?>) {
            Pair<?, ?> pair = (Pair<?, ?>) data;
            if (((String) pair.first).equals("pref.upgrade.num")) {
                requestRefresh();
            } else if (((String) pair.first).equals("pref.download.status.change")) {
                handler.sendEmptyMessage(MSG_REFRESH_DOWNLOAD);
            } else if (((String) pair.first).equals("pref.app.install") ||
                    ((String) pair.first).equals("pref.app.remove")) {
                // Runs synchronously inside this callback instead of going through the handler.
                refreshDownloadedItems();
            }
        } else if (data instanceof String) {
            if (data.equals("update_status_change")) {
                requestRefresh();
            } else if ("pref.download.load.completed".equals(data) ||
                    data.equals("pref.add.new.download")) {
                handler.sendEmptyMessage(MSG_REFRESH_DOWNLOAD);
            }
        }
    }

    /**
     * Walks every row list in dataManager and rechecks install state for items that toItem set up
     * for tracking; the List check skips headers, dividers and single entries.
     */
    private void refreshDownloadedItems() {
        List<Object> items = dataManager.getItems();
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object == null || !(object instanceof List<?>)) {
                continue;
            }
            List<NotificationParams> downloadedItems = (List<NotificationParams>) object;
            for (NotificationParams item : downloadedItems) {
                if (item == null || item.icon != MANAGEMENT_ICON_INSTALL || item.flags == Integer.MIN_VALUE ||
                        TextUtils.isEmpty(item.subtitle)) {
                    continue;
                }
                refreshPackageState(item);
            }
        }
    }

    private void refreshPackageState(NotificationParams item) {
        if (item == null) {
            return;
        }
        final boolean installed = DeviceUtils.isPackageInstalled(item.subtitle);
        // Redraws only when the state changes. For example, an item at STATE_NOT_INSTALLED whose
        // package is now present becomes STATE_INSTALLED and resets the views once.
        if (installed && item.priority == STATE_NOT_INSTALLED) {
            item.priority = STATE_INSTALLED;
            view.resetViews();
        } else if (!installed && item.priority == STATE_INSTALLED) {
            item.priority = STATE_NOT_INSTALLED;
            view.resetViews();
        }
    }

    private Pair<Integer, Integer> getUpgradePosition() {
        // Position used for MSG_REFRESH_DOWNLOAD messages.
        return dataManager.getRangeA();
    }

    private Pair<Integer, Integer> getInstallPosition() {
        // Position used by deleteSelected and by MSG_UPDATE_APP messages.
        return dataManager.getRangeB();
    }

    private Pair<Integer, Integer> getPositionOf(int flag) {
        // Position stored under a key; onItemRemoved and HANDLER_MSG_REFRESH_ITEM use it.
        return dataManager.getRange(flag);
    }

    // Remembers the (row, column) of items whose state is refreshed later
    private void setItemPosition(int icon, @NonNull Pair<Integer, Integer> position) {
        // Only four types are recorded. Downloads and rubbish use dedicated slots, video and
        // notification are keyed by their type id, and any other icon is ignored.
        if (icon == MANAGEMENT_ICON_DOWNLOADS) {
            dataManager.setRange(position);
        } else if (icon == MANAGEMENT_ICON_RUBBISH) {
            dataManager.setOtherRange(position);
        } else if (icon == MANAGEMENT_ICON_VIDEO) {
            dataManager.setRange(MANAGEMENT_ICON_VIDEO, position);
        } else if (icon == MANAGEMENT_ICON_NOTIFICATION) {
            dataManager.setRange(MANAGEMENT_ICON_NOTIFICATION, position);
        }
    }

    /**
     * Finds a grid item by (row, column): the row indexes dataManager's flat list and must be a
     * row List, and the column indexes into that row. Returns null for a null position, a row past
     * the end, a column of Integer.MIN_VALUE or past the row's end, or a row that is a header,
     * divider or single entry. Example: (1, 2) in the default list is the third tool in the first
     * row.
     */
    private NotificationParams findItem(Pair<Integer, Integer> position) {
        if (position == null) {
            return null;
        }
        final int index = position.first;
        final int key = position.second;
        List<Object> entries = dataManager.getItems();
        if (entries == null || index >= entries.size()) {
            return null;
        }
        Object object = entries.get(index);
        if (key != Integer.MIN_VALUE && (object instanceof List<?>)) {
            List<NotificationParams> page = (List<NotificationParams>) object;
            if (key < page.size()) {
                return page.get(key);
            }
        }
        return null;
    }

    /**
     * Sends the current score without recomputing it; onRefresh uses this when it skips a scan.
     */
    private void pushScore() {
        view.onItemRemoved(score);
    }

    /**
     * Ends a scan. refreshing is cleared before the null check, so even an early return lets the
     * next onRefresh run.
     */
    private void handleFullRefresh(Message message) {
        refreshing = false;
        if (message == null) {
            return;
        }
        // The count is read before the score is reset. The view receives the baseline score, not
        // one derived from this count.
        final int key = dataManager.getShortcut().getCount();
        score = computeInitialScore();
        view.onItemRemoved(score);
        try {
            // Errors while building or starting the intent are caught and ignored; by then
            // refreshing is cleared and the score has been shown.
            view.startActivityFromView(CoreService.buildResidentMemoryIntent(key));
        } catch (Throwable t) {
        }
    }

    /**
     * Redraws the item at a position according to its type. Downloads redraw only when getCountA()
     * differs from the stored requestCode, and rubbish always redraws. Any other item redraws once
     * while cancelable is true; that flag and dataManager's flag for the type are then cleared. An
     * unknown position does nothing.
     */
    private void refreshItem(Pair<Integer, Integer> pair) {
        NotificationParams item = findItem(pair);
        if (item != null) {
            if (item.icon == MANAGEMENT_ICON_DOWNLOADS) {
                int count = dataManager.getCountA();
                if (count != item.requestCode) {
                    item.requestCode = count;
                    view.resetViews();
                }
            } else if (item.icon == MANAGEMENT_ICON_RUBBISH) {
                view.resetViews();
            } else if (item.cancelable) {
                item.cancelable = false;
                dataManager.setFlag(item.icon, false);
                view.resetViews();
            }
        }
    }

    // Base score of 90, lowered by the last memory reading above 60, plus bonuses for recent cleanups
    private int computeScore() {
        int key;
        long time = dataManager.getTimestamp();
        // Within 60 seconds of the stored timestamp no reading is used and the base stays 90.
        if (System.currentTimeMillis() - time > 60 * 1000) {
            time = dataManager.getShortcut().getCount();
            // Example: a reading of 75 gives 90 - (75 - 60) = 75; a reading of 60 or less keeps
            // 90.
            key = time > 60 ? 90 - ((int) (time - 60)) : 90;
        } else {
            key = 90;
        }

        int bonus = 0;
        final long lastClean = AppSettings2.getLastCleanTime();
        // Each window is 4 * 3600 * 1000 = 14,400,000 ms, which fits in an int. With all three
        // bonuses the score rises by 10.
        if (System.currentTimeMillis() - lastClean < 4 * 3600 * 1000) {
            bonus += 4;
        }

        final long lastDeepClean = AppSettings2.getLastScanTime();
        if (System.currentTimeMillis() - lastDeepClean < 4 * 3600 * 1000) {
            bonus += 3;
        }

        final boolean isOptimized = PackageUtils2.isEnabled(AppContext.getContext());
        if (isOptimized) {
            bonus += 3;
        }
        key += bonus;
        return key;
    }

    /**
     * Uses the same bonuses as computeScore but no memory reading, so the result is always between
     * 90 and 100.
     */
    private int computeInitialScore() {
        int bonus = 0;
        final long lastClean = AppSettings2.getLastCleanTime();
        if (System.currentTimeMillis() - lastClean < 4 * 3600 * 1000) {
            bonus += 4;
        }

        final long lastDeepClean = AppSettings2.getLastScanTime();
        if (System.currentTimeMillis() - lastDeepClean < 4 * 3600 * 1000) {
            bonus += 3;
        }

        final boolean isOptimized = PackageUtils2.isEnabled(AppContext.getContext());
        if (isOptimized) {
            bonus += 3;
        }
        bonus += 90;
        return bonus;
    }

    /**
     * Keeps the update entry's autoCancel equal to the inverse of dataManager.isActive(), and
     * resets the views only when it flips. Only single NotificationParams entries are checked, so
     * the settings block is found but grid rows are not. Index 0 is not visited; in the lists
     * built here it holds a header, row or divider, never the update entry.
     */
    private void refreshToggleStates() {
        final List<Object> items = dataManager.getItems();
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i > 0; i--) {
                Object object = items.get(i);
                if (object instanceof NotificationParams) {
                    final NotificationParams param = (NotificationParams) object;
                    if (param.icon == MANAGEMENT_ICON_UPDATE) {
                        if (dataManager.isActive() && param.autoCancel) {
                            param.autoCancel = false;
                            view.resetViews();
                        } else if (!dataManager.isActive() && !param.autoCancel) {
                            param.autoCancel = true;
                            view.resetViews();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills dataManager with the default screen before any config arrives: a header, the tools in
     * rows of four, a divider and the settings entries. With notification support there are ten
     * tools, giving rows of 4, 4 and 2 at indices 1 to 3; without it, nine tools give rows of 4, 4
     * and 1. Each position is recorded before its add, while items.size() still equals the new
     * item's index.
     */
    private void buildItems() {
        // This header occupies index 0, which is why every row index below adds 1.
        dataManager.add("\u624b\u673a\u7ba1\u7406");
        List<NotificationParams> items = new ArrayList<>();
        NotificationParams rubbish = new NotificationParams(
                MANAGEMENT_ICON_RUBBISH, null, null,
                "manage_clean", SilverActivity.class);
        fillItem(rubbish,
                AppContext.getContext().getString(R.string.managementfragment_qinglilaji),
                "res:///2130838131");
        // Rows hold four items and follow the title at row 0
        setItemPosition(MANAGEMENT_ICON_RUBBISH,
                Pair.create(items.size() / 4 + 1, items.size() % 4));
        items.add(rubbish);

        String download = AppContext.getContext().getString(R.string.manage_download);
        NotificationParams task = new NotificationParams(
                MANAGEMENT_ICON_DOWNLOADS, download, "res:///2130838133",
                "manage_downloadlist", DownloadActivity.class);
        task.requestCode = getDownloadCount();
        setItemPosition(MANAGEMENT_ICON_DOWNLOADS,
                Pair.create(items.size() / 4 + 1, items.size() % 4));
        items.add(task);

        String apk = AppContext.getContext().getString(R.string.apk_manager);
        NotificationParams params = new NotificationParams(
                MANAGEMENT_ICON_APK, apk, "res:///2130838125",
                "manage_cleanapp", ClassifyActivity.class);
        params.category = "show_apk_files";
        items.add(params);

        if (notificationCleanSupported) {
            String notifyClean = AppContext.getContext().getString(R.string.notification_clean);
            params = new NotificationParams(
                    MANAGEMENT_ICON_NOTIFICATION, notifyClean,
                    "res:///2130838139",
                    "manage_notificationclean", NotificationGuideActivity.class);
            // The position is recorded only for a cancelable item, the state that refreshItem
            // later clears.
            if (params.cancelable) {
                setItemPosition(MANAGEMENT_ICON_NOTIFICATION,
                        Pair.create(items.size() / 4 + 1, items.size() % 4));
            }
            items.add(params);
        }

        String video = AppContext.getContext().getString(R.string.video_clean);
        params = new NotificationParams(
                MANAGEMENT_ICON_VIDEO, video, "res:///2130838145",
                "manage_videoclean", ClassifyActivity.class);
        params.category = "show_video_clean";
        // Example: with the notification item present, video is the fifth tool at index 4, so its
        // position is (4 / 4 + 1, 4 % 4) = (2, 0). Without it, index 3 gives (1, 3).
        if (params.cancelable) {
            setItemPosition(MANAGEMENT_ICON_VIDEO,
                    Pair.create(items.size() / 4 + 1, items.size() % 4));
        }
        items.add(params);

        final String uninstall = AppContext.getContext().getString(R.string.managementfragment_wechat_clean);
        params = new NotificationParams(MANAGEMENT_ICON_WECHAT,
                uninstall, "res:///2130838146",
                "manage_wechatclean", TencentCleanActivity.class);
        params.category = "clean_wechat";
        items.add(params);

        final String rubbishClean = AppContext.getContext().getString(R.string.qq_clean_title);
        params = new NotificationParams(
                MANAGEMENT_ICON_QQ, rubbishClean, "res:///2130838141",
                "manage_qqclean", TencentCleanActivity.class);
        params.category = "clean_qq";
        items.add(params);

        final String install = AppContext.getContext().getString(R.string.managementfragment_uninstall);
        params = new NotificationParams(MANAGEMENT_ICON_UNINSTALL,
                install, "res:///2130838142", "manage_uninstall", InstallManagerActivity.class);
        items.add(params);

        String fileManager = AppContext.getContext().getString(R.string.file_manager);
        params = new NotificationParams(MANAGEMENT_ICON_FILE, fileManager,
                "res:///2130838134", "manage_filemanage", FileCategoryActivity.class);
        items.add(params);

        String qrcode = AppContext.getContext().getString(R.string.scan_qr_code);
        params = new NotificationParams(MANAGEMENT_ICON_QRCODE, qrcode,
                "res:///2130837753", "manage_qrcode", CaptureActivity.class);
        items.add(params);
        for (int i = 0; i < items.size(); i += 4) {
            // Adds one subList view of items per row; the last row may be shorter. For example, i
            // = 8 with ten items covers items 8 and 9.
            dataManager.add(items.subList(i, (i + 4 > items.size()) ? items.size() : (i + 4)));
        }
        dataManager.add(new DivideBlockItem());
        final List<NotificationParams> config = buildSettingItems();
        if (config != null) {
            for (NotificationParams item : config) {
                if (item == null) {
                    continue;
                }
                dataManager.add(item);
            }
        }
    }

    /**
     * Does nothing when no cached config string exists. Otherwise dataManager.getConfigData() is
     * subscribed on the io scheduler with results delivered on MainThreadScheduler, and each
     * non-null config rebuilds the list. Errors are ignored, so the current list stays on screen.
     */
    private void loadCachedConfig() {
        if (TextUtils.isEmpty(AppSettings2.getCachedConfig())) {
            return;
        }
        dataManager.getConfigData().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object data) {
                        applyConfig((ManagementConfigData) data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void applyConfig(ManagementConfigData data) {
                        if (data != null) {
                            buildList(data);
                        }
                    }
                });
    }

    /**
     * Builds the replacement flat list. It holds an optional header and the mobileManagement items
     * in rows of four, then a divider, an optional header and the welfareZone rows, then a divider
     * and the settings entries. The result goes to dataManager.addAll and to the view. A null
     * config yields only the divider and the settings.
     */
    private void buildList(ManagementConfigData config) {
        final List<Object> list = new ArrayList<>();
        final Resources resources = AppContext.getContext().getResources();
        if (config != null) {
            final List<NotificationParams> mobileItem = convertItems(config.mobileManagement);
            final List<NotificationParams> welfareItem = convertItems(config.welfareZone);
            if (mobileItem != null && !mobileItem.isEmpty()) {
                if (resources != null) {
                    list.add(resources.getString(R.string.manage_phone));
                }
                List<NotificationParams> childList = new ArrayList<>();
                for (int i = 0; i < mobileItem.size(); i++) {
                    final NotificationParams param = mobileItem.get(i);
                    childList.add(param);
                    if (param.icon == MANAGEMENT_ICON_DOWNLOADS ||
                            param.icon == MANAGEMENT_ICON_RUBBISH || param.cancelable) {
                        // list.size() is the index the current row will take, because the header
                        // and all finished rows are already in list. Example: with a header, item
                        // i = 5 sits in the second row, added after the first row at index 1, so
                        // its position is (2, 1). Without a header the rows move up one, and the
                        // positions still match.
                        setItemPosition(param.icon, Pair.create(list.size(), i % 4));
                    }
                    // A full row is added and a new list is started, so rows already added are
                    // never changed afterwards.
                    if (childList.size() == 4) {
                        list.add(childList);
                        List<NotificationParams> params = new ArrayList<>();
                        childList = params;
                    }
                }
                if (!childList.isEmpty()) {
                    list.add(childList);
                }
            }
            if (welfareItem != null && !welfareItem.isEmpty()) {
                // The divider is skipped when no mobile section was added, so the welfare section
                // can start the list.
                if (list.size() > 0) {
                    list.add(new DivideBlockItem());
                }
                if (resources != null) {
                    list.add(resources.getString(R.string.welfare_zone));
                }
                for (int i = 0; i < welfareItem.size(); i += 4) {
                    // Rows here are subList views of welfareItem, and no positions are recorded
                    // for welfare items.
                    final List<NotificationParams> subList =
                            welfareItem.subList(i, (i + 4 > welfareItem.size()) ? welfareItem.size() : (i + 4));
                    list.add(subList);
                }
            }
        }
        list.add(new DivideBlockItem());
        final List<NotificationParams> config2 = buildSettingItems();
        if (config2 != null) {
            for (NotificationParams param : config2) {
                if (param == null) {
                    continue;
                }
                list.add(param);
            }
        }
        dataManager.addAll(list);
        view.showItems(list);
    }

    /**
     * Always returns a list, possibly empty. Null input, null entries and entries rejected by
     * toItem are dropped, so buildList counts row and column positions after filtering.
     */
    private List<NotificationParams> convertItems(List<ManagementConfigData.ItemConfigData> itemConfig) {
        final List<NotificationParams> params = new ArrayList<>();
        if (itemConfig != null) {
            for (ManagementConfigData.ItemConfigData item : itemConfig) {
                if (item == null) {
                    continue;
                }
                final NotificationParams param = toItem(item);
                if (param == null) {
                    continue;
                }
                params.add(param);
            }
        }
        return params;
    }

    /**
     * Stores the config as Gson JSON through dataManager.addName. A serialisation error is printed
     * and not rethrown, so the caller still goes on to build the list.
     */
    private void cacheConfig(@NonNull ManagementConfigData data) {
        try {
            dataManager.addName(new Gson().toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects layout params for at most five app icons, each 20 dp square with a 6 dp right
     * margin, keyed by icon string, so duplicate icons share one entry. The badge count is the
     * full size of getApps(), including apps skipped for a missing icon or beyond the first five.
     * Example: eight apps with icons show five icons and a count of 8.
     */
    private void updateAppIcons() {
        final ArrayMap<String, LinearLayout.LayoutParams> params = new ArrayMap<>();
        Collection<App> apps = dataManager.getApps();
        int key = 0;
        if (apps != null) {
            key = apps.size();
            Iterator<App> iterator = apps.iterator();
            final int dip = DensityUtil.dipToPx(AppContext.getContext(), 20);
            int i = DensityUtil.dipToPx(AppContext.getContext(), 6);
            while (iterator.hasNext()) {
                App app = iterator.next();
                if (app == null || TextUtils.isEmpty(app.icon)) {
                    continue;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip, dip);
                layoutParams.rightMargin = i;
                // The loop stops at the first usable app found after five icons are collected.
                if (params.size() < 5) {
                    params.put(app.icon, layoutParams);
                } else {
                    break;
                }
            }
        }
        view.addIconView(createIconBadge(key), key, params);
    }

    /**
     * Returns no badge for a count of zero or less; otherwise returns a red dot of radius 7.5 dp,
     * which does not show the count itself.
     */
    private Drawable createIconBadge(int i) {
        if (i <= 0) {
            return null;
        }
        return new BadgeDrawable.Builder().setColors(new int[]{ContextCompat.getColor(AppContext.getContext(), R.color.manager_point_red_color)})
                .setRadius((float) DensityUtil.dipToPx(AppContext.getContext(), 7.5f)).build();
    }

    /**
     * Dispatches messages to the presenter on the handler's thread. The weak reference lets the
     * presenter be collected while messages are still queued; those messages are then dropped.
     * Errors from updateAppIcons are caught, so they do not propagate out of handleMessage.
     */
    private static class MainHandler extends Handler {
        private WeakReference<ManagePresenter> presenterRef;

        MainHandler(ManagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ManagePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (message.what == MSG_FULL_REFRESH) {
                presenter.handleFullRefresh(message);
            } else if (message.what == MSG_DELAY_UPDATE_SCORE) {
                presenter.pushScore();
            } else if (message.what == MSG_REFRESH_UI) {
                try {
                    presenter.updateAppIcons();
                } catch (Throwable t) {
                }
            } else if (message.what == MSG_REFRESH_DOWNLOAD) {
                presenter.refreshItem(presenter.getUpgradePosition());
            } else if (message.what == MSG_UPDATE_APP) {
                presenter.refreshItem(presenter.getInstallPosition());
            } else if (message.what == HANDLER_MSG_REFRESH_ITEM
                    && (message.obj instanceof Integer)) {
                presenter.refreshItem(presenter.getPositionOf((Integer) message.obj));
            }
        }
    }

    /**
     * Follows self-upgrade progress: onStart sets paused, which isEditing reports, and onFinish
     * clears it and re-syncs the update entry. It holds the presenter weakly, so the
     * SelfUpgradeManager registration does not keep the presenter alive; hideEmptyView removes the
     * listener.
     */
    private static class ConnectionListener implements SelfUpgradeManager.UpdateListener {
        private WeakReference<ManagePresenter> presenterRef;

        ConnectionListener(ManagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onStart() {
            ManagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.paused = true;
            }
        }

        @Override
        public void onFinish() {
            ManagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.paused = false;
                presenter.refreshToggleStates();
            }
        }
    }

    /**
     * Type ids stored in NotificationParams.icon and matched against typeId in toItem. Ids with no
     * case there, such as 13, 16 and 17, are dropped if the server sends them; those entries come
     * only from buildSettingItems.
     */
    private static final int MANAGEMENT_ICON_RUBBISH = 1;
    private static final int MANAGEMENT_ICON_UNINSTALL = 2;
    private static final int MANAGEMENT_ICON_DOWNLOADS = 3;
    private static final int MANAGEMENT_ICON_WECHAT = 4;
    private static final int MANAGEMENT_ICON_QQ = 5;
    private static final int MANAGEMENT_ICON_FILE = 6;
    private static final int MANAGEMENT_ICON_SETTING = 17;
    private static final int MANAGEMENT_ICON_UPDATE = 16;
    private static final int MANAGEMENT_ICON_APK = 12;
    private static final int MANAGEMENT_ICON_NOTIFICATION = 15;
    private static final int MANAGEMENT_ICON_VIDEO = 14;
    private static final int MANAGEMENT_ICON_INSTALL = 11;
    private static final int MANAGEMENT_ICON_QRCODE = 18;
    private static final int MANAGEMENT_ICON_ABOUT = 13;
    private static final int MANAGEMENT_ICON_FEEDBACK = Integer.MIN_VALUE;

    /**
     * Values held in priority for install entries; refreshPackageState leaves any other value
     * alone.
     */
    private static final int STATE_INSTALLED = 1;
    private static final int STATE_NOT_INSTALLED = 2;

    /**
     * The message codes MainHandler dispatches on; they must stay distinct from each other for the
     * if-chain to route each message correctly.
     */
    private static final int MSG_DELAY_UPDATE_SCORE = 17;
    private static final int MSG_UPDATE_APP = 20;
    private static final int MSG_REFRESH_UI = 18;
    private static final int MSG_REFRESH_DOWNLOAD = 19;
    private static final int HANDLER_MSG_REFRESH_ITEM = 22;
    private static final int MSG_FULL_REFRESH = 3;
}
