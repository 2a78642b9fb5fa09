/*
 * Builds the grid of management tool entries shown by a ManagementView and keeps a memory score
 * for it. Default entries are built locally into rows of three and stored in a SelectionState
 * cache. showEmptyView hands the cached rows to the view, then asks the server for a config; it
 * falls back to a locally cached config when offline, when cache.isEnabled() is true, or when the
 * request fails. Both config paths go through applyConfig, which converts the entries and replaces
 * the view's rows. Score pushes and item refreshes are posted to a MainHandler, so they run on the
 * looper of the thread that built the presenter.
 */
package com.melrevik.ui.majia;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.melrevik.R;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.ui.dumpclean.CleanState;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.filebrowser.FileCategoryActivity;
import com.melrevik.ui.home.manage.ManageView;
import com.melrevik.ui.home.manage.ManagementView;
import com.melrevik.ui.manager.InstallManagerActivity;
import com.melrevik.ui.notifyclean.NotificationCleanService;
import com.melrevik.ui.notifyclean.NotificationGuideActivity;
import com.melrevik.ui.notifyclean.NotifyCleanLauncher;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.PackageUtils2;
import com.melrevik.util.AppSettings2;
import com.rendador.ApiClient;
import com.rendador.MainThreadScheduler;
import com.rendador.ManagementCache;
import com.rendador.NetworkChecker;
import com.rendador.NotificationParams;
import com.rendador.SelectionState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ManagementPresenter implements ManageView {

    /**
     * Dispatches on msg.what: 3 handles a clean result, 17 pushes the current score, 20 refreshes
     * the item with id 1, and 22 refreshes the item whose id is carried in msg.obj as an Integer.
     * The presenter is held weakly, so a pending message does not keep it alive; if it has been
     * collected, the message is dropped.
     */
    private static class MainHandler extends Handler {
        private WeakReference<ManagementPresenter> presenter;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so the
         * presenter must be created on a thread that has one.
         */
        MainHandler(ManagementPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ManagementPresenter p = presenter.get();
            if (p == null) {
                return;
            }
            if (msg.what == 3) {
                p.handleCleanResult(msg);
            } else if (msg.what == 17) {
                p.pushScore();
            } else if (msg.what == 20) {
                p.handleItemUpdate(1);
            } else if (msg.what == 22 && msg.obj instanceof Integer) {
                p.handleItemUpdate((int) msg.obj);
            }
        }
    }

    /**
     * Current memory score. A value of 0 is read by clearSelection as "not yet computed". It is
     * written by computeBaseScore, computeScore, setEditMode and updateScore.
     */
    private int score;
    /**
     * True from the moment onRefresh starts a shortcut scan until handleCleanResult runs; while it
     * is set, onRefresh returns at once.
     */
    private boolean isCleaning = false;
    private ManagementView view;
    private MainHandler handler;

    private SelectionState cache;
    /**
     * Set only in hideLoading and read by createDefaultItems, toItem and syncNotificationClean;
     * until hideLoading runs it stays false.
     */
    private boolean notificationCleanSupported;
    /**
     * Set to true only by toItem for type 15 and written to AppSettings2 after a server config is
     * applied.
     */
    private boolean hasNotificationItem;

    public ManagementPresenter(ManagementView view) {
        this.view = view;
        this.handler = new MainHandler(this);
        cache = new ManagementCache();
    }

    @Override
    public void onTabSelected(int index) {

    }

    @Override
    public void hideLoading() {
        // SDK_INT > 18 means API level 19 or higher. The flag must be computed before buildItems,
        // because createDefaultItems reads it.
        notificationCleanSupported = Build.VERSION.SDK_INT > 18 && AppIconUtils.isSupported();

        buildItems();
    }

    @Override
    public void showEmptyView() {
        // The cached rows appear at once; fetchConfig may later replace them through
        // view.showItems.
        view.appendItems(cache.getItems());
        fetchConfig();
    }

    /**
     * createDefaultItems returns 7 entries when notification clean is supported and 6 otherwise.
     * With 7 the rows are [clean, apk, notification], [video, wechat, qq] and [uninstall, file
     * manager, QR]. With 6, uninstall falls into the second row and the tool row holds only file
     * manager and QR.
     */
    private void buildItems() {
        List<NotificationParams> list = createDefaultItems();

        // subList returns views backed by list, so the cache holds views of it rather than copies.
        cache.add(list.subList(0, 3));
        cache.add(list.subList(3, 6));

        List<NotificationParams> tool = new ArrayList<>();
        if (list.size() == 7) {
            tool.add(list.get(6));
        }

        String fileMgr = AppContext.getContext().getString(R.string.file_manager);
        tool.add(new NotificationParams(6, fileMgr,
                "res:///2130838134", "manage_filemanage", FileCategoryActivity.class));
        String qrCode = AppContext.getContext().getString(R.string.scan_qr_code);
        // QR code
        tool.add(new NotificationParams(18, qrCode, "res:///2130837753",
                "manage_qrcode", CaptureActivity.class));

        cache.add(tool);
    }

    private List<NotificationParams> createDefaultItems() {
        final List<NotificationParams> list = new ArrayList<>();

        // Created without a title or icon; fillSize sets the title, picks one of the two icons and
        // stores both in pairExtra.
        NotificationParams clean = new NotificationParams(1,
                null, null, "manage_clean", SilverActivity.class);
        fillSize(clean,
                AppContext.getContext().getString(R.string.managementfragment_qinglilaji),
                "res:///2130838131",
                "res:///2130838132");
        list.add(clean);

        String apkManager = AppContext.getContext().getString(R.string.apk_manager);
        NotificationParams appClean = new NotificationParams(12,
                apkManager, "res:///2130838125", "manage_cleanapp",
                ClassifyActivity.class);
        // The category string tells apart entries that share a target activity (ClassifyActivity
        // for apk and video, TencentCleanActivity for wechat and qq).
        appClean.category = "show_apk_files";
        list.add(appClean);

        if (notificationCleanSupported) {
            String notiClean = AppContext.getContext().getString(R.string.notification_clean);
            list.add(new NotificationParams(15, notiClean,
                    "res:///2130838139", "manage_notificationclean", NotificationGuideActivity.class));
        }

        // video
        String videoClean = AppContext.getContext().getString(R.string.video_clean);
        NotificationParams helper = new NotificationParams(14, videoClean,
                "res:///2130838145", "manage_videoclean", ClassifyActivity.class);
        helper.category = "show_video_clean";
        list.add(helper);

        String wechatClean = AppContext.getContext().getString(R.string.managementfragment_wechat_clean);
        NotificationParams wechat = new NotificationParams(
                4,
                wechatClean,
                "res:///2130838146",
                "manage_wechatclean", TencentCleanActivity.class);
        wechat.category = "clean_wechat";
        list.add(wechat);

        String qqClean = AppContext.getContext().getString(R.string.qq_clean_title);
        NotificationParams qq = new NotificationParams(
                5,
                qqClean,
                "res:///2130838141",
                "manage_qqclean", TencentCleanActivity.class);
        qq.category = "clean_qq";
        list.add(qq);

        String uninstall = AppContext.getContext().getString(R.string.managementfragment_uninstall);
        list.add(new NotificationParams(2, uninstall,
                "res:///2130838142", "manage_uninstall", InstallManagerActivity.class));
        return list;
    }

    /**
     * selectAll sets cache.isEnabled(), after which every later call takes the local path.
     */
    private void fetchConfig() {
        if (!NetworkChecker.isConnected(AppContext.getContext()) || cache.isEnabled()) {
            fallbackToLocalConfig();
            return;
        }

        // This value is replaced by config.timestamp when a usable response arrives.
        cache.setId(System.currentTimeMillis());

        ApiClient.getInstance().getManagementConfig(cache.getCountB()).enqueue(new Callback2<Response<ManagementConfigData>>() {
            @Override
            public void onSuccess(Call2<Response<ManagementConfigData>> call, Response<ManagementConfigData> resp) {
                // A missing response, missing data or missing mobileManagement list is treated
                // like a failure.
                if (resp == null || resp.getData() == null || resp.getData().mobileManagement == null) {
                    fallbackToLocalConfig();
                    return;
                }

                final ManagementConfigData config = resp.getData();
                cache.setId(config.timestamp);
                // The serialized config is stored through addName; if serializing fails, the error
                // is only printed and the config is still applied.
                try {
                    cache.addName(new Gson().toJson(config));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Order matters: applyConfig runs toItem, which can set hasNotificationItem, so
                // the setting is saved only after it.
                cacheRecommendation(config);
                applyConfig(config);

                AppSettings2.setHasNotificationItem(hasNotificationItem);
                syncNotificationClean();
            }

            @Override
            public void onFailure(Call2<Response<ManagementConfigData>> call, Throwable e) {
                fallbackToLocalConfig();
            }
        });
    }

    private void cacheRecommendation(ManagementConfigData config) {
        if (config == null || config.cleanRecomData == null) {
            return;
        }
        CleanState.setRecommendData(config.cleanRecomData);
    }

    /**
     * Does nothing unless supported; otherwise it starts the service when the setting is on, or
     * disables the launcher and stops the service when it is off.
     */
    private void syncNotificationClean() {
        if (!notificationCleanSupported) {
            return;
        }
        if (AppSettings2.isNotificationCleanEnabled()) {
            NotificationCleanService.start();
        } else {
            NotifyCleanLauncher.getInstance().setEnabled(AppContext.getContext(), false);
            NotificationCleanService.stop(AppContext.getContext());
        }
    }

    /**
     * Loads on an io thread and delivers on the main thread. Errors are ignored, so the view keeps
     * whatever rows it already shows.
     */
    private void fallbackToLocalConfig() {
        cache.getConfigData()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted object is cast to ManagementConfigData, so any other type
                        // would throw ClassCastException here.
                        onConfigLoaded((ManagementConfigData) o);
                    }

                    public void onConfigLoaded(ManagementConfigData data) {
                        // The local path only applies items; unlike the server path, it updates
                        // neither AppSettings2 nor the notification service.
                        if (data == null || data.mobileManagement == null) {
                            return;
                        }
                        applyConfig(data);
                    }
                });
    }

    /**
     * config.mobileManagement must be non-null, or addAll throws; both callers check this first.
     * welfareZone entries are appended after the mobileManagement ones.
     */
    private boolean applyConfig(ManagementConfigData config) {
        if (config == null) {
            return false;
        }

        final List<ManagementConfigData.ItemConfigData> source = new ArrayList<>();
        source.addAll(config.mobileManagement);
        if (config.welfareZone != null) {
            source.addAll(config.welfareZone);
        }

        final List<NotificationParams> items = new ArrayList<>();
        // Null entries and entries rejected by toItem are skipped, so row grouping counts only
        // accepted items.
        for (ManagementConfigData.ItemConfigData data : source) {
            if (data == null) {
                continue;
            }
            NotificationParams item = toItem(data);
            if (item == null) {
                continue;
            }
            items.add(item);
        }

        final List<Object> list = new ArrayList<>();

        List<NotificationParams> rows1 = new ArrayList<>();
        List<NotificationParams> rows2 = new ArrayList<>();
        List<NotificationParams> rows3_tmp = new ArrayList<>();
        List<List<NotificationParams>> rows3 = new ArrayList<>();

        // Indices 0 to 2 go to rows1, 3 to 5 go to rows2, and the rest go to rows3_tmp.
        int len = items.size();
        for (int index = 0; index < len; ++index) {
            NotificationParams item = items.get(index);
            if (index < 3) {
                rows1.add(item);
            } else if (index >= 3 && index < 6) {
                rows2.add(item);
            } else {
                rows3_tmp.add(item);
            }
        }

        len = rows3_tmp.size();
        // Cuts rows3_tmp into chunks of three, with a shorter last chunk. Example: 11 items leave
        // 5 in rows3_tmp, cut into [0,3) and [3,5), so the rows hold 3, 3, 3 and 2 items.
        for (int index = 0; index < len; ) {
            int next = index + 3;
            rows3.add(rows3_tmp.subList(index, next > len ? len : next));
            index = next;
        }

        // Empty rows are omitted, so zero accepted items send an empty list to both the cache and
        // the view.
        if (rows1.size() > 0) {
            list.add(rows1);
        }

        if (rows2.size() > 0) {
            list.add(rows2);
        }

        if (rows3.size() > 0) {
            list.addAll(rows3);
        }

        // findItem searches cache.getItems(), so the cache must receive the same rows the view
        // shows.
        cache.addAll(list);
        view.showItems(list);
        return true;
    }

    /**
     * Rejects entries with an empty icon or title. The type id is stored in item.icon, which
     * findItem later matches as the item id; the icon URL goes into action and statsField into
     * message. Type 9, unknown types, type 1 without icon2 and type 15 when unsupported all return
     * null.
     */
    public NotificationParams toItem(@NonNull ManagementConfigData.ItemConfigData data) {
        if (data == null
                || TextUtils.isEmpty(data.icon)
                || TextUtils.isEmpty(data.title)) {
            return null;
        }

        NotificationParams item = new NotificationParams();
        item.icon = data.typeId;
        item.title = data.title;
        item.action = data.icon;
        item.message = data.statsField;

        switch (data.typeId) {
            case 2:
                item.targetActivity = InstallManagerActivity.class;
                break;

            // Type 1 needs icon2, because fillSize chooses between icon and icon2 and keeps both
            // for handleItemUpdate.
            case 1:
                if (TextUtils.isEmpty(data.icon2)) {
                    return null;
                }
                item.targetActivity = SilverActivity.class;
                fillSize(item, item.title, item.action, data.icon2);
                break;

            case 6:
                item.targetActivity = FileCategoryActivity.class;
                break;

            case 14:
                item.targetActivity = ClassifyActivity.class;
                item.category = "show_video_clean";
                break;

            case 12:
                item.targetActivity = ClassifyActivity.class;
                item.category = "show_apk_files";
                break;

            case 5:
                item.targetActivity = TencentCleanActivity.class;
                item.category = "clean_qq";
                break;

            case 4:
                item.targetActivity = TencentCleanActivity.class;
                item.category = "clean_wechat";
                break;

            case 15:
                if (!notificationCleanSupported) {
                    return null;
                }
                // Side effect read by fetchConfig after applyConfig returns.
                hasNotificationItem = true;
                item.targetActivity = NotificationGuideActivity.class;
                break;

            case 9:
                return null;

            default:
                return null;
        }
        return item;

    }

    /**
     * args must be title, default icon and alternate icon, in that order. Fewer than three throws
     * ArrayIndexOutOfBoundsException, which is caught and printed, possibly leaving the item
     * partly filled. A nonzero cache.getId() picks the alternate icon and adds a formatted size
     * summary; zero picks the default icon and sets no summary.
     */
    private void fillSize(NotificationParams item, CharSequence... args) {
        if (item == null) {
            return;
        }
        try {
            long size = cache.getId();
            String display = SizeFormatter.format(size);

            String value;
            if (size != 0) {
                value = args[2].toString();
                item.summary = Html.fromHtml(
                        AppContext.getContext().getString(R.string.rubbish_bytes, display));
            } else {
                value = args[1].toString(); // icon
            }
            item.title = args[0];
            item.action = value;
            // Keeps (default, alternate) so handleItemUpdate can switch icons later from the
            // summary alone.
            item.pairExtra = new Pair<>(args[1].toString(), args[2].toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // A non-empty title is reported as a statistics event name.
            StatisticReporter.onEvent(title);
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a scan started here is still running.
        if (isCleaning) {
            return;
        }

        score = computeBaseScore();

        // A scan starts only if at least 30000 ms have passed since cache.getTimestamp();
        // otherwise message 17 pushes the freshly reset base score at once.
        long diff = System.currentTimeMillis() - cache.getTimestamp();
        // 30s
        if (diff >= 30000L) {
            cache.setOtherId(System.currentTimeMillis());
            cache.getShortcut().start(handler);
            isCleaning = true;
        } else {
            handler.sendEmptyMessage(17);
        }

        StatisticReporter.onEvent("manage_cleanmemory");
    }

    @Override
    public void deselectAll() {
        view.showProgress();
    }

    @Override
    public void selectAll() {
        // Makes every later fetchConfig skip the network.
        cache.setEnabled(true);
        cache.setOtherId(System.currentTimeMillis());
    }

    @Override
    public void hideEmptyView() {
        // Clears every pending message, including the delayed 20 and any queued clean result.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getSelectedCount() {
        // Returns the memory score, not a selection count.
        return score;
    }

    @Override
    public void showSize(long size) {
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void onItemRemoved(int i) {
        // i is boxed to an Integer, so the handler's instanceof check for message 22 passes.
        handler.sendMessage(handler.obtainMessage(22, i));
    }

    @Override
    public void deleteSelected() {
        // update item size
        NotificationParams list = findItem(1);
        if (list != null) {
            long totalSize = cache.getId();
            if (totalSize > AppSettings2.getRubbishThreshold()) {
                String display = SizeFormatter.formatShort(totalSize);
                list.summary = Html.fromHtml(AppContext.getContext().getString(
                        R.string.rubbish_bytes, display));
            } else {
                list.summary = "";
            }
        }
        handler.sendEmptyMessageDelayed(20, 500L);
    }

    @Override
    public void clearSelection() {
        // A score of 0 is always recomputed and shown. Otherwise the score is recomputed only
        // after 60000 ms since cache.getTimestamp(), and the view is told only when the value
        // changed.
        if (score == 0) {
            score = computeScore();
            view.showMessage(null, score);
            cache.setOtherId(System.currentTimeMillis());
        } else {
            long diff = System.currentTimeMillis() - cache.getTimestamp();
            // 60s
            if (diff >= 60000) {
                int tmp = computeScore();
                if (tmp != score) {
                    score = tmp;
                    view.showMessage(null, score);
                    cache.setOtherId(System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void finishEditing() {
        if (cache != null) {
            cache.setOtherId(System.currentTimeMillis());
        }
    }

    @Override
    public void setEditMode(int i) {
        // Overwrites the score directly with the given value.
        score = i;
    }

    /**
     * Takes a memory score computed elsewhere as the current one.
     */
    public void updateScore(int score) {
        this.score = score;
    }


    /**
     * Starts at 90. After more than 60000 ms since the cache timestamp, a shortcut count above 60
     * lowers it by the excess; for example, a count of 75 gives 90 - (75 - 60) = 75. It then adds
     * 4 for a clean within 4 h (14,400,000 ms), 3 for a boost within 4 h, and 3 when
     * PackageUtils2.isEnabled is true.
     */
    private int computeScore() {
        long diff = System.currentTimeMillis() - cache.getTimestamp();
        int score = 90;
        if (diff > 60000) {
            int count = cache.getShortcut().getCount();
            if (count > 60) {
                score = 90 - (count - 60);
            }
        }

        int extra = 0;
        long past = AppSettings2.getLastCleanTime();
        if (System.currentTimeMillis() - past < 4 * 60 * 60 * 1000) {
            extra = 4;
        }

        past = AppSettings2.getLastBoostTime();
        if (System.currentTimeMillis() - past < 4 * 60 * 60 * 1000) {
            extra += 3;
        }
        if (PackageUtils2.isEnabled(AppContext.getContext())) {
            extra += 3;
        }
        return score + extra;
    }

    /**
     * For type 1 with both icons known, an empty summary selects pairExtra.first and a non-empty
     * one selects pairExtra.second. Any other item that is cancelable has the flag cleared and
     * stored as false through cache.setFlag under its id. Nothing happens if no item matches.
     */
    private void handleItemUpdate(int targetId) {
        NotificationParams list = findItem(targetId);
        if (list != null) {
            if (list.icon == 1 && list.action != null && list.pairExtra != null) {
                if (TextUtils.isEmpty(list.summary)) {
                    list.action = list.pairExtra.first;
                } else {
                    list.action = list.pairExtra.second;
                }
                view.resetViews();
            } else if (list.cancelable) {
                list.cancelable = false;
                cache.setFlag(list.icon, false);
                view.resetViews();
            }
        }
    }

    /**
     * Walks every row, skipping entries that are not lists and null items. The first item whose
     * icon equals id wins, so a duplicate type id later in the list is never returned.
     */
    private NotificationParams findItem(int id) {
        List<Object> list = cache.getItems();
        NotificationParams item = null;
        if (list != null) {
            int len = list.size();
            for (int index = 0; index < len; ++index) {
                Object obj = list.get(index);
                if (!(obj instanceof List<?>)) {
                    continue;
                }

                // Unchecked cast: an element of another type in a row would throw
                // ClassCastException at the rows.get call.
                List<NotificationParams> rows = (List<NotificationParams>) obj;
                int count = rows.size();
                for (int i = 0; i < count; ++i) {
                    item = rows.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.icon == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private void pushScore() {
        // The score reaches the view through its onItemRemoved method.
        view.onItemRemoved(score);
    }

    private void handleCleanResult(Message msg) {
        // isCleaning is cleared before the null checks, so even an empty message unblocks
        // onRefresh.
        isCleaning = false;
        if (msg == null) {
            return;
        }

        if (msg.getData() == null) {
            return;
        }

        // The shortcut's count is read before the score is reset to the base value, then passed on
        // in the resident memory intent. Any Throwable from starting that intent is caught and
        // printed.
        int count = cache.getShortcut().getCount();
        score = computeBaseScore();
        view.onItemRemoved(score);

        try {
            view.startActivityFromView(CoreService.buildResidentMemoryIntent(count));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bonuses as computeScore but with no count deduction, so the result lies between 90 and
     * 100. Example: a clean 1 h ago, no recent boost and isEnabled true give 90 + 4 + 3 = 97.
     */
    private int computeBaseScore() {
        int score = 0;
        long past = AppSettings2.getLastCleanTime();
        // 4h
        if (System.currentTimeMillis() - past < 4 * 60 * 60 * 1000) {
            score = 4;
        }
        past = AppSettings2.getLastBoostTime();
        if (System.currentTimeMillis() - past < 4 * 60 * 60 * 1000) {
            score += 3;
        }

        if (PackageUtils2.isEnabled(AppContext.getContext())) {
            score += 3;
        }

        score += 90;
        return score;
    }

}
