/*
 * Presents the apps that have pending updates. showLoading reads updatable apps from the data
 * center, skips packages excluded through showMessage, merges server update data when that check
 * is on, and hands the view a header, apps and footer list with size totals. The first build of
 * that list also starts loading an app list and a refined list, and each reaches the view only
 * with at least four entries. showAppItem loads related apps for one app and passes them on when
 * more than three arrive. All view calls go through helpers that do nothing once hideAuthorityTip
 * has cleared the view.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.AppListDatas;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.ListResponse;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadItem;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.UpdateFooterItem;
import com.melrevik.os.download.UpdateHeaderItem;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeData;
import com.melrevik.ui.refinedlist.DefaultListConfig;
import com.melrevik.ui.refinedlist.ListConfig;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.StringUtil;
import com.melrevik.util.log.AdExposureReporter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.schedulers.Schedulers;

public class AppListPresenter implements AppListView3 {

    private AppListView4 view;

    /**
     * Last item list handed to the view. A trailing UpdateFooterItem marks the list as collapsed,
     * which showAppList and showEmpty both read.
     */
    private List<Object> listItems = new ArrayList<>();

    private DownloadManager2 downloadManager;

    private DataCenter dataCenter;

    /**
     * Packages added by showMessage. showLoading leaves these out on every rebuild.
     */
    private List<String> excludedPackages = new ArrayList<>();

    /**
     * Set by loadAppList, so showAppList starts the app list and refined list loads only once per
     * presenter, whether or not that load succeeds.
     */
    private boolean appListRequested = false;

    /**
     * Current updatable apps. showLoading and mergeServerEntities replace the whole list, and
     * fetchRecommendations reads it again inside its subscription.
     */
    private List<App> apps = new ArrayList<>();

    /**
     * True once a non-empty server reply arrived, the server request failed, or the server check
     * is off. While false, showLoading requests server data; while true, showAppList counts patch
     * sizes.
     */
    private boolean serverDataLoaded = false;

    private GuessYouLikeSource guessService;

    private AppListSource appListLoader;

    private ListConfig refinedList;

    /**
     * Last non-empty server reply, kept so later rebuilds can merge it without a new request.
     */
    private List<ListAppEntity> serverEntities;



    public AppListPresenter(@NonNull AppListView4 view) {
        this.view = view;
        downloadManager = DownloadManager2.getInstance();
        dataCenter = DataCenter.getInstance(AppContext.getContext());
    }


    @Override
    public void hideLoading() {
        // Shows the empty view and starts an update check only when the network is up and the data
        // center reports state 2 or -1.
        int appListState = dataCenter.getUpdateState();
        boolean needRefresh = NetworkUtil.isNetworkAvailable(AppContext.getContext())
                && (appListState == 2 || appListState == -1);
        if (needRefresh) {
            showEmpty2();
            UpdateChecker.checkUpdates();
        }

    }

    @Override
    public void refreshApps() {
        showLoading();
    }

    @Override
    public void showLoading() {
        HashMap<String, App> applist = dataCenter.getUpdatableApps();
        List<App> updateApps = new ArrayList<>();
        if (applist != null) {
            // Without exclusions the whole map is taken; otherwise entries whose key is excluded
            // are skipped.
            if (excludedPackages.isEmpty()) {
                updateApps.addAll(applist.values());
            } else {
                for (Map.Entry<String, App> stringAppEntry : applist.entrySet()) {
                        if (stringAppEntry != null && !excludedPackages.contains(stringAppEntry.getKey())) {
                            updateApps.add(stringAppEntry.getValue());
                        }
                }
            }
        }
        // A null map, an empty map or everything excluded shows the load error and returns before
        // apps or the item list are touched.
        if (updateApps.isEmpty()) {
            showLoadError();
            return;
        }
        apps = updateApps;

        // With the server check on, a reply already received is merged at once, so a rebuild keeps
        // server data without a new request. With it off, the flag is forced true so no request is
        // ever made.
        if (AppSettings2.isServerUpdateCheckEnabled()) {
            mergeServerEntities();
        } else {
            serverDataLoaded = true;
        }

        showAppList(apps);

        // The local list is shown first; the server request follows and runs only until a reply or
        // failure sets serverDataLoaded.
        if (AppSettings2.isServerUpdateCheckEnabled() && !serverDataLoaded) {
            fetchRecommendations();
        }
    }

    @Override
    public void showEmpty() {
        // Only a trailing footer is removed, so the next showAppList sees an expanded list and
        // shows every app. An empty list or one without a footer is left alone, and the view is
        // not redrawn here.
        if (listItems.isEmpty()) {
            return;
        }
        Object item = listItems.get(listItems.size() - 1);
        if (!(item instanceof UpdateFooterItem)) {
            return;
        }
        listItems.remove(listItems.size() - 1);

    }

    @Override
    public void hideAuthorityTip() {
        // After this every view helper returns early, including for loads already in flight.
        this.view = null;
    }

    @Override
    public void showAuthorityTip() {

    }

    @Override
    public List<App> getApps() {
        return apps;
    }

    private void fetchRecommendations() {
        // Sends the package name and version code of each non-LM app and swaps matching entries
        // for server data. apps is checked again inside the subscription because showLoading
        // may replace it first.
        if (apps == null || apps.isEmpty()) {
            return;
        }
        rx.Observable.create(new rx.Observable.OnSubscribe<List<ListAppEntity>>() {

            @Override
            public void call(rx.Subscriber<? super List<ListAppEntity>> subscriber) {
                if (apps == null || apps.isEmpty()) return;
                // package name and version code of every non-LM app
                org.json.JSONArray array = new org.json.JSONArray();
                for (App app : apps) {
                    if (app.isLM) continue;
                    // A JSON error on one app skips only that app.
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject();
                        obj.put("pn", app.packageName);
                        obj.put("vc", app.versionCode);
                        array.put(obj);
                    } catch (Exception ignored) {
                    }
                }
                // When every app is LM, no request is sent and the subscriber gets no events, so
                // nothing is redrawn.
                if (array.length() > 0) {
                    String ids = array.toString();
                    Call2<ListResponse<ListAppEntity>> call = ApiClient.getService().queryAppUpdates(ids);
                    call.enqueue(new Callback2<ListResponse<ListAppEntity>>() {
                        @Override
                        public void onSuccess(Call2<ListResponse<ListAppEntity>> call, ListResponse<ListAppEntity> response) {
                            // A successful call without data is turned into a connection error and
                            // handled by onError below.
                            if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                                subscriber.onNext(response.getData().getList());
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException());
                            }
                        }

                        @Override
                        public void onFailure(Call2<ListResponse<ListAppEntity>> call, Throwable t) {
                            subscriber.onError(t);
                        }
                    });
                }
            }
        }).map(new rx.functions.Func1<List<ListAppEntity>, List<App>>() {
            // Runs before observeOn, on the thread that delivers the reply, so the merge is
            // finished before the main thread redraws.
            @Override
            public List<App> call(List<ListAppEntity> serverApps) {
                // An empty reply leaves serverDataLoaded false, so a later showLoading asks
                // again.
                if (serverApps != null && !serverApps.isEmpty()) {
                    serverEntities = serverApps;
                    serverDataLoaded = true;
                    mergeServerEntities();
                }
                // Returns apps merged or unchanged, so an empty reply still redraws the local
                // list.
                return apps;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure sets the flag so later showLoading calls stop asking, then
                        // redraws the current local list.
                        serverDataLoaded = true;
                        showAppList(apps);
                    }

                    @Override
                    public void onNext(List<App> apps) {
                        onAppsLoaded(apps);
                    }

                    private void onAppsLoaded(List<App> apps) {
                        showAppList(apps);
                    }
                });
    }

     // Replaces local update entries by the server's data for the same package
     private void mergeServerEntities() {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        // Both a loaded flag and a non-empty reply are needed, so the call from showLoading does
        // nothing before the first reply.
        if (!serverDataLoaded) {
            return;
        }
        if (serverEntities == null || serverEntities.isEmpty()) {
            return;
        }
        List<App> mergedApps = new ArrayList<>();
        AppConverter2 converter = new AppConverter2();
        // Keeps the local order. Each app is matched against the first server entity with the same
        // package name, so later duplicates are ignored, and unmatched apps stay as they were.
        for (App app : apps) {
            boolean matched = false;
            for (ListAppEntity entity : serverEntities) {
                if (app.packageName.equals(entity.packageName)) {
                    App serverApp = converter.convert(entity);
                    // Fields the server entity does not carry are copied from the local app. Patch
                    // data is cleared, and mDownPartial 0 makes showAppList count the full
                    // fileLength for this app.
                    serverApp.isLM = app.isLM;
                    serverApp.updateLog = app.updateLog;
                    serverApp.low_md5 = app.low_md5;
                    serverApp.isTop = app.isTop;
                    serverApp.patch_url = "";
                    serverApp.patch_size = -1L;
                    serverApp.mDownPartial = 0;
                    mergedApps.add(serverApp);
                    matched = true;
                    // Exposure is reported on every merge, so each rebuild that merges reports
                    // again.
                    if (!TextUtils.isEmpty(serverApp.extraInfo)) {
                        AdExposureReporter.getInstance()
                                .reportExposureForOwner(serverApp.extraInfo, this);
                    }
                    break;
                }
            }
            if (!matched) {
                mergedApps.add(app);
            }
        }
        apps = mergedApps;
    }

    private void loadAppList() {
        if (appListLoader == null) {
            appListLoader = new AppListLoader2();
        }
        // Set before subscribing, so a failed load is not retried by later builds; errors are
        // dropped.
        appListRequested = true;
        appListLoader.loadAppList()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<AppListDatas>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AppListDatas datas) {
                        handleDatas(datas);
                    }

                    private void handleDatas(AppListDatas datas) {
                        onAppListLoaded(datas);
                    }
                });
        // The refined list load starts right away, alongside the app list load rather than after
        // its result.
        loadRefinedList();
    }

    private void loadRefinedList() {
        if (refinedList == null) {
            refinedList = new DefaultListConfig();
        }
        rx.Observable<List<ListAppEntity>> observable = refinedList.getRefinedApps();
        // A config that supplies no observable skips the refined list.
        if (observable == null) {
            return;
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.functions.Action1<List<ListAppEntity>>() {
                    @Override
                    public void call(List<ListAppEntity> apps) {
                        handleRefined(apps);
                    }

                    private void handleRefined(List<ListAppEntity> apps) {
                        // Fewer than four refined apps are not shown.
                        if (apps.size() >= 4) {
                            showRefinedList(apps);
                        }
                    }
                });
    }

    private void onAppListLoaded(AppListDatas datas) {
        if (datas == null || datas.bufferApps == null) {
            return;
        }
        ArrayList<App> list = datas.bufferApps.list;
        // Filtering happens in place before the size check, so the four-app minimum counts only
        // what is left after installed and downloading apps are removed.
        filterInstalled(list);
        if (list != null && list.size() >= 4) {
            showApps((List<App>) list);
        }
    }


    // Drops apps that are installed or already have a download task
    private void filterInstalled(ArrayList<App> apps) {
        if (apps == null) return;
        ConcurrentHashMap<String, InstalledApp> installedApps = dataCenter.getInstalledApps();
        for (Iterator<App> it = apps.iterator(); it.hasNext();) {
            App app = it.next();
            if (app.packageName != null) {
                String packageName = StringUtil.nullToEmpty(app.packageName);
                if (installedApps.get(packageName) != null) {
                    it.remove();
                }
            }
        }
        // Tasks that are downloading, paused, failed or uninstalled are all checked. Only
        // DownloadTask items are compared by appPackageName; other DownloadItem kinds never cause
        // a removal.
        ArrayList<DownloadItem> list = new ArrayList<>();
        ArrayList<DownloadItem> updateDownloadingTaskList = new ArrayList<>(downloadManager.getDownloadingTasks().values());
        ArrayList<DownloadItem> downloadPausedTaskList = new ArrayList<>(downloadManager.getPausedTasks().values());
        ArrayList<DownloadItem> downloadErrorTaskList = new ArrayList<>(downloadManager.getFailedTasks().values());
        ArrayList<DownloadItem> unInstallTaskList = new ArrayList<>(downloadManager.getUninstalledTasks().values());

        list.addAll(updateDownloadingTaskList);
        list.addAll(downloadPausedTaskList);
        list.addAll(downloadErrorTaskList);
        list.addAll(unInstallTaskList);

        for (Iterator<App> it = apps.iterator(); it.hasNext();) {
            App app = it.next();
            if (app != null && !TextUtils.isEmpty(app.packageName)) {
                for (DownloadItem downloadItem : list) {
                    if (downloadItem instanceof DownloadTask) {
                        DownloadTask task = (DownloadTask) downloadItem;
                        if (app.packageName.equals(task.appPackageName)) {
                            it.remove();
                            break;
                        }
                    }
                }
            } else {
                // Null apps and apps with an empty package name are dropped as well.
                it.remove();
            }
        }
    }


    private void showApps(List<App> list) {
        if (view == null) {
            return;
        }
        view.showApps(list);
    }



    @Override
    public void showAppItem(final App app, final UserStateEvent event) {
        if (app == null) {
            return;
        }
        if (event == null) {
            return;
        }
        // Does nothing for a null app or event, and unless the display mode is 3. The loader is
        // created on first use and reused.
        if (AppSettings2.getDisplayMode(AppContext.getContext()) != 3) {
            return;
        }
        if (guessService == null) {
            guessService = new GuessYouLikeLoader();
        }
        guessService.load(app.sid, dataCenter.getRecommendParam(),
                        4, app.packageName, app.sourceFrom, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<GuessYouLikeData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(GuessYouLikeData data) {
                        handleGuessYouLike(data);
                    }

                    private void handleGuessYouLike(GuessYouLikeData data) {
                        if (data == null) {
                            return;
                        }
                        // Only an ArrayList result is passed on, since the view takes an
                        // ArrayList, and it needs more than three apps.
                        if (!(data.guessYouLikeAppList instanceof ArrayList)) {
                            return;
                        }
                        if (data.guessYouLikeAppList.size() > 3) {
                            showGuessYouLike(event, (ArrayList) data.guessYouLikeAppList);
                        }
                    }

                });
    }

    @Override
    public void showMessage(String packageName) {
        // Empty or already excluded names return at once, so repeats cause no extra rebuild.
        // Packages are only ever added, never removed.
        if (TextUtils.isEmpty(packageName) || excludedPackages.contains(packageName)) {
            return;
        }
        excludedPackages.add(packageName);
        showLoading();
    }

    private void showAppList(List<App> apps) {
        if (apps == null) {
            return;
        }

        // Keeps the list collapsed to three entries plus a footer while the previous list was collapsed
        List<Object> items = new ArrayList<>();
        // A new list is built each time and replaces listItems only after it is complete.
        UpdateHeaderItem headerItem = new UpdateHeaderItem(0);
        items.add(headerItem);
        // Example: five apps on a fresh list give header, three apps, footer. After showEmpty
        // the next build lists all five.
        if (listItems.isEmpty()) {
            if (apps.size() > 3) {
                items.addAll(apps.subList(0, 3));
                items.add(new UpdateFooterItem());
            } else {
                items.addAll(apps);
            }
        } else {
            Object item = listItems.get(listItems.size() - 1);
            if ((item instanceof UpdateFooterItem) && apps.size() > 3) {
                items.addAll(apps.subList(0, 3));
                items.add(new UpdateFooterItem());
            } else {
                items.addAll(apps);
            }
        }
        listItems = items;

        // Totals cover all apps, not just the three shown. A partial download counts patch_size
        // converted from bytes to MB and adds the rest of fileLength to the saved total. Example:
        // "20MB" with patch_size 5242880 adds 5 to updateSize and 15 to updateSavedSize.
        float updateSize = 0;
        float updateSavedSize = 0;
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            if (app != null) {
                float appSize;
                if (serverDataLoaded && app.mDownPartial == 1) {
                    appSize = app.patch_size / 1024.0F / 1024.0F;
                    updateSavedSize += parseSize(app.fileLength) - appSize;
                } else {
                    appSize = parseSize(app.fileLength);
                }
                // Sizes of zero or below, such as unparsable strings, are left out of the main
                // total.
                if (appSize > 0) {
                    updateSize += appSize;
                }
            }
        }
        // Rounds both totals to two decimals, then formats to one: 7.28 gives "7.3". Below 1 the
        // leading zero is dropped, so 0.5 gives ".5".
        BigDecimal allSize = new BigDecimal(updateSize);
        updateSize = allSize.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
        allSize = new BigDecimal(updateSavedSize);
        updateSavedSize = allSize.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
        DecimalFormat dc = new DecimalFormat("#.0");
        // The helper's trafficSaved argument carries the total and appSize the saved amount, which
        // land in the view's allSize and saveSize. A saved total of exactly 0 is sent as an empty
        // string.
        showListWithFooter(listItems, apps, dc.format(updateSize), updateSavedSize == 0 ? "" : dc.format(updateSavedSize), serverDataLoaded);

        // Only the first build starts the app list and refined list loads.
        if (!appListRequested) {
            loadAppList();
        }
    }

    // Size in MB from strings such as "12.5MB", "800KB" or "1.2GB"
    private float parseSize(String sizeString) {
        // Null, empty or shorter than three characters gives 0.
        if (TextUtils.isEmpty(sizeString) || sizeString.length() < 3) {
            return 0;
        } else {
            // The last two characters are the unit, case-insensitive. KB divides by 1000 and GB
            // multiplies by 1000, so "800KB" gives 0.8 and "1.2GB" gives 1200. Unknown units and
            // unparsable numbers give 0.
            String unit = sizeString.substring(sizeString.length() - 2, sizeString.length());
            String size = sizeString.substring(0, sizeString.length() - 2);
            try {
                if ("MB".equalsIgnoreCase(unit)) {
                    BigDecimal allSize = new BigDecimal(Float.parseFloat(size));
                    return allSize.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                } else if ("KB".equalsIgnoreCase(unit)) {
                    BigDecimal allSize = new BigDecimal(Float.parseFloat(size) / 1000);
                    return allSize.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                } else if ("GB".equalsIgnoreCase(unit)) {
                    BigDecimal allSize = new BigDecimal(Float.parseFloat(size) * 1000);
                    return allSize.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                }
            } catch (Exception e) {
                return 0;
            }
            return 0;
        }
    }

    private void showEmpty2() {
        if (view == null) {
            return;
        }
        view.showEmpty();
    }


    private void showRefinedList(List<ListAppEntity> apps) {
        if (view == null) {
            return;
        }
        view.showRefinedList(apps);
    }


    private void showGuessYouLike(UserStateEvent event, ArrayList<App> apps) {
        if (view == null) {
            return;
        }
        view.showGuessYouLike(event, apps);
    }

    private void showListWithFooter(@NonNull List<Object> listAppWithFooter, @NonNull List<App> apps, @NonNull String trafficSaved, String appSize, boolean showSavedSize) {
        if (view == null) {
            return;
        }
        view.showListWithFooter(listAppWithFooter, apps, trafficSaved, appSize, showSavedSize);
    }


    private void showLoadError() {
        if (view == null) {
            return;
        }
        view.showLoadError();
    }



}
