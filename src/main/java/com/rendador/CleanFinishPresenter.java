/*
 * Builds the clean-finish list for an InfoStreamView. It first appends a function section from
 * cached common-function JSON, then adds a news section from cached info-stream JSON. If that
 * cache is missing, unparsable or yields no items, it requests a single-game recommendation
 * instead. Later news pages are requested by loadNextPage and arrive as InfoStreamPage events,
 * which pass through the same buildItems step and are appended. buildItems numbers news and app-ad
 * slots, continuing from lastAdIndex across pages, and puts that number into event names and
 * report URLs. funcItems and newsItems keep both sections so refreshFunctionItems can rebuild the
 * whole list.
 */
package com.rendador;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.AppListDatas;
import com.melrevik.data.model.CommonFunctionData;
import com.melrevik.data.model.FunctionInfo;
import com.melrevik.data.model.InfoStreamData;
import com.melrevik.data.model.InfoStreamItemData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.os.AppContext;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.dumpclean.NewsReporter;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.util.AppListChunker;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DrawableUtil;
import com.facebook.common.util.UriUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CleanFinishPresenter {

    /**
     * Left null here and assigned by subclasses such as CleanFinishPresenterImpl. buildItems,
     * loadCommonFunctions and refreshFunctionItems dereference it, so it must be set before any of
     * them run.
     */
    protected ClickEventNames eventNames;
    private InfoStreamView view;
    /**
     * 分批加载新闻时，请求下一页所用的key
     */
    private String endKey = "";
    /**
     * 当前显示页码，表示新闻数据加载至第几页
     */
    private int curPage = 1;
    /**
     * 正在请求的页码
     */
    private int requestPage = 1;
    /**
     * 通用功能的列表item
     */
    private List<Object> funcItems = new ArrayList<>();
    /**
     * 新闻列表item
     */
    private List<Object> newsItems = new ArrayList<>();
    /**
     * 最后一次计算item流的广告位位置
     */
    private int lastAdIndex = 0;

    public CleanFinishPresenter(@NonNull InfoStreamView view) {
        this.view = view;
        // Registering lets onEventMainThread receive InfoStreamPage events; onDestroy must
        // unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Function entries are appended whatever the news outcome. Any exception while parsing or
     * building the news, including a non-numeric softId, falls back to the game recommendation.
     */
    public void loadInfoStream() {
        loadCommonFunctions();

        String dataString = AppSettings2.getInfoStreamData(AppContext.getContext());
        if (!TextUtils.isEmpty(dataString)) {
            try {
                InfoStreamData data = new Gson().fromJson(dataString, InfoStreamData.class);
                if (data != null && data.list != null && !data.list.isEmpty()) {
                    handleInfoStream(data);
                } else {
                    loadGameRecommend();
                }
            } catch (Exception e) {
                loadGameRecommend();
                e.printStackTrace();
            }
        } else {
            loadGameRecommend();
        }
    }

    private void handleInfoStream(@NonNull InfoStreamData data) {
        if (data == null) {
            return;
        }
        List<Object> items = buildItems(data.list);
        // An empty result means every record was skipped or every ad slot was dropped. It triggers
        // the game fallback and leaves endKey unchanged.
        if (items.isEmpty()) {
            loadGameRecommend();
        } else {
            // Stored only on success; loadNextPage passes it on as the continuation key.
            endKey = data.endkey;
            HeaderItem headerItem = new HeaderItem();
            headerItem.iconRes = R.drawable.clean_news;
            headerItem.titleRes = R.string.today_news;
            items.add(0, headerItem);

            view.setItems(items);
            // newsItems includes the header, so refreshFunctionItems can rebuild the list as
            // funcItems followed by newsItems.
            newsItems = items;
        }
    }

    /**
     * 将原始数据转换为列表item，并为新闻和广告设置事件名及广告位编号
     *
     * @param originalItems 原始数据
     * @return 排列好的信息
     */
    private List<Object> buildItems(@NonNull List<InfoStreamItemData> originalItems) {
        List<Object> items = new ArrayList<>();
        List<Integer> newsIndexes = new ArrayList<>();
        List<InfoStreamAppItem> adAppItems = new ArrayList<>();
        // Numbering starts from the previous call's last number, so slot numbers keep increasing
        // across pages.
        int adIndex = lastAdIndex;

        for (InfoStreamItemData data : originalItems) {
            if (data == null) {
                continue;
            }
            // A non-empty sUrl marks an app-ad slot. Its position is recorded whether or not the
            // app is installed, so the second pass can refill or drop that slot.
            if (!TextUtils.isEmpty(data.sUrl)) {
                newsIndexes.add(items.size());
                InfoStreamAppItem itemData;
                if (!DeviceUtils.isPackageInstalled(data.packageName)) {
                    itemData = new InfoStreamAppItem().bindData(data);
                    Bundle extras = new Bundle();
                    // Integer.valueOf throws NumberFormatException on a non-numeric softId, and
                    // both callers catch it.
                    extras.putInt("sid", Integer.valueOf(itemData.softId));
                    // A value of Integer.MIN_VALUE from getNewsFromWhere means no override, so the
                    // item's own code is used (87 unless changed).
                    int fromWhereCode = getNewsFromWhere() != Integer.MIN_VALUE ? getNewsFromWhere() : itemData.fromWhereCode;
                    itemData.fromWhereCode = fromWhereCode;
                    extras.putInt("from_where", fromWhereCode);

                    // Provisional numbering from the list position. The second pass overwrites the
                    // click name and clicktoevent with the global slot number.
                    int appAdIndex = items.size() + 1;
                    extras.putString("clicktoevent", eventNames.adClickDownloadEventName(appAdIndex));
                    itemData.extras = extras;
                    itemData.targetActivity = DetailActivity.class;
                    itemData.clickEventName = eventNames.adClickEventName(appAdIndex);

                    adAppItems.add(itemData);
                } else {
                    // An installed app leaves an empty placeholder so its slot position stays
                    // recorded. The second pass replaces or removes that placeholder.
                    itemData = new InfoStreamAppItem();
                }
                items.add(itemData);

            } else if (!TextUtils.isEmpty(data.url) && data.miniimg != null && (data.miniimg.size() == 1 || data.miniimg.size() == 3)) {
                items.add(new InfoStreamNewsItem().bindData(data));
            }
        }

        int itemCount = items.size();
        int newsAdCount = newsIndexes.size();
        int appAdCount = adAppItems.size();
        int appIndex = 0;
        // The second pass numbers slots in list order. If every ad slot holds an uninstalled app,
        // the slots are named in place. Otherwise uninstalled apps move forward into the earliest
        // slots and leftover slots are removed. Example with lastAdIndex 0 and items [A
        // uninstalled, P placeholder, N news]: slot 0 gets A as number 1, slot 1 is removed, N
        // becomes number 2, and lastAdIndex ends at 2.
        for (int i = 0; i < itemCount; i++) {
            Object object = items.get(i);
            // Positions missing from newsIndexes hold news items, because the first pass records
            // the position of every app item.
            if (!newsIndexes.contains(i) || !(object instanceof InfoStreamAppItem)) {
                InfoStreamNewsItem newsItem = (InfoStreamNewsItem) object;
                adIndex++;
                newsItem.newsClickEventName = eventNames.newsClickEventName(adIndex);
                appendAdIndexToShowReports(newsItem, adIndex);
                appendAdIndexToClickReports(newsItem, adIndex);

            } else if (newsAdCount == appAdCount) {
                adIndex++;
                InfoStreamAppItem appItem = (InfoStreamAppItem) object;
                appItem.downloadEventName = eventNames.adDownloadEventName(adIndex);
                appItem.clickEventName = eventNames.adClickEventName(adIndex);
                if (appItem.extras != null) {
                    appItem.extras.putString("clicktoevent", eventNames.adClickDownloadEventName(adIndex));
                }

            } else if (appIndex < appAdCount) {
                adIndex++;
                InfoStreamAppItem appItem = adAppItems.get(appIndex);
                appItem.downloadEventName = eventNames.adDownloadEventName(adIndex);
                appItem.clickEventName = eventNames.adClickEventName(adIndex);
                if (appItem.extras != null) {
                    appItem.extras.putString("clicktoevent", eventNames.adClickDownloadEventName(adIndex));
                }
                items.add(i, appItem);
                items.remove(i + 1);

                appIndex++;
            } else {
                for (int j = newsIndexes.indexOf(i) + 1; j < newsAdCount; j++) {
                    newsIndexes.set(j, newsIndexes.get(j) - 1);
                }
                items.remove(i--);
                itemCount = items.size();
            }
        }
        lastAdIndex = adIndex;
        return items;
    }

    /**
     * 为点击上报地址添加全局广告位编号
     *
     * @param newsItem 新闻数据
     * @param adIndex  全局广告位编号
     */
    private void appendAdIndexToClickReports(@NonNull InfoStreamNewsItem newsItem, int adIndex) {
        // Appends the global slot number to each non-empty URL; for slot 3, report?a=1 becomes
        // report?a=1&adidx=3. Blank entries are dropped, and if none remain the original list is
        // kept.
        if (newsItem == null || newsItem.clickReports == null) {
            return;
        }
        ArrayList<String> newReports = new ArrayList<>();
        for (String report : newsItem.clickReports) {
            if (!TextUtils.isEmpty(report)) {
                newReports.add(report + "&adidx=" + adIndex);
            }
        }
        boolean isEmpty = newReports.isEmpty();
        if (!isEmpty) {
            newsItem.clickReports = newReports;
        }
    }

    /**
     * 为曝光上报地址添加全局广告位编号
     *
     * @param newsItem 新闻数据
     * @param adIndex  全局广告位编号
     */
    private void appendAdIndexToShowReports(@NonNull InfoStreamNewsItem newsItem, int adIndex) {
        // Same rewrite as the click reports, but an empty list also returns at once.
        if (newsItem == null || newsItem.showReports == null || newsItem.showReports.isEmpty()) {
            return;
        }
        ArrayList<String> newReports = new ArrayList<>();
        for (String report : newsItem.showReports) {
            if (!TextUtils.isEmpty(report)) {
                newReports.add(report + "&adidx=" + adIndex);
            }
        }
        boolean isEmpty = newReports.isEmpty();
        if (!isEmpty) {
            newsItem.showReports = newReports;
        }
    }

    private void addFunctionHeader(@NonNull List<Object> items) {
        if (items == null) {
            return;
        }
        HeaderItem headerItem = new HeaderItem();
        headerItem.iconRes = R.drawable.clean_tool;
        headerItem.titleRes = R.string.common_function;
        // Inserted at index 0 so the header comes before entries already in the list.
        items.add(0, headerItem);
    }

    private void loadCommonFunctions() {
        List<Object> items = new ArrayList<>();
        // JSON that fails to parse is logged and treated as absent. The section then still shows
        // the QQ and WeChat entries under a header.
        String dataString = AppSettings2.getCommonFunctionData(AppContext.getContext());
        CommonFunctionData commonFunctionData = null;
        List<FunctionEntry> originalItems = new ArrayList<>();
        if (!TextUtils.isEmpty(dataString)) {
            try {
                commonFunctionData = new Gson().fromJson(dataString, CommonFunctionData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (commonFunctionData != null) {
            if (commonFunctionData.funcList != null) {
                for (FunctionInfo info : commonFunctionData.funcList) {
                    // Entries without params are skipped, since every later field is read from
                    // params.
                    if (info == null || info.params == null) {
                        continue;
                    }
                    FunctionEntry entry = new FunctionEntry().bindInfo(info);

                    // An installed package gets requestCode 6 and the install name. Anything else
                    // opens DetailActivity with requestCode 7. refreshFunctionItems switches
                    // entries between these two states.
                    if (!TextUtils.isEmpty(info.params.packageName) && DeviceUtils.isPackageInstalled(info.params.packageName)) {
                        entry.requestCode = 6;
                        entry.name = eventNames.installEventName();
                    } else {
                        entry.targetClass = DetailActivity.class;
                        entry.requestCode = 7;
                        entry.name = eventNames.noInstallEventName();
                    }
                    Bundle extras = new Bundle();
                    extras.putInt("sid", info.params.softId);
                    // sortOrder doubles as the from_where code. getListFromWhere replaces it
                    // unless it returns Integer.MIN_VALUE.
                    int fromWhereCode = getListFromWhere() != Integer.MIN_VALUE ? getListFromWhere() : entry.sortOrder;
                    entry.sortOrder = fromWhereCode;
                    extras.putInt("from_where", fromWhereCode);
                    extras.putInt("sourceFrom", info.params.sourceFrom);
                    extras.putString("app_packagename", info.params.packageName);
                    entry.extras = extras;
                    // action holds the package name that refreshFunctionItems checks; it stays
                    // unset when the name is empty.
                    if (!TextUtils.isEmpty(info.params.packageName)) {
                        entry.action = info.params.packageName;
                    }
                    entry.iconUri = DrawableUtil.toUri(info.icon);

                    originalItems.add(entry);
                }
            }

            // The QQ and WeChat entries are hidden only when the value is exactly no and at least
            // one function entry exists.
            if ("no".equals(commonFunctionData.qq_and_wechat_show) && !originalItems.isEmpty()) {
                items.addAll(originalItems);
                addFunctionHeader(items);

                // Cleared before filling, so repeated loads replace the section instead of
                // duplicating it.
                funcItems.clear();
                funcItems.addAll(items);
                view.appendItems(items);
                return;
            }
        }

        addCleanEntries(originalItems);
        items.addAll(originalItems);
        addFunctionHeader(items);

        funcItems.clear();
        funcItems.addAll(items);
        view.appendItems(items);
    }

    /**
     * Both inserts go to index 0, giving the order WeChat, QQ, then the configured functions. The
     * header is added in front afterwards.
     */
    private void addCleanEntries(@NonNull List<FunctionEntry> items) {
        if (items == null) {
            return;
        }
        //QQ缓存清理
        FunctionEntry qqClean = new FunctionEntry();
        qqClean.iconUri = UriUtil.parseUriOrNull("res:///2130838141");
        qqClean.title = AppContext.getContext().getString(R.string.qq_clean_title);
        qqClean.description = AppContext.getContext().getString(R.string.qq_features_directions);
        qqClean.targetClass = TencentCleanActivity.class;
        qqClean.key = "clean_qq";
        qqClean.name = eventNames.qqCleanEventName();
        items.add(0, qqClean);
        //微信缓存清理
        FunctionEntry wxClean = new FunctionEntry();
        wxClean.iconUri = UriUtil.parseUriOrNull("res:///2130838146");
        wxClean.title = AppContext.getContext().getString(R.string.managementfragment_wechat_clean);
        wxClean.description = AppContext.getContext().getString(R.string.wechat_statistics_data_small);
        wxClean.targetClass = TencentCleanActivity.class;
        wxClean.key = "clean_wechat";
        wxClean.name = eventNames.wechatCleanEventName();
        items.add(0, wxClean);

    }

    private void loadGameRecommend() {
        // The call and callback are created once and reused by later fallbacks. createGamePageCall
        // is protected so subclasses can change the request.
        if (pageCall == null) {
            pageCall = createGamePageCall();
        }
        if (responseCallback == null) {
            responseCallback = createGameCallback();
        }
        pageCall.enqueue(responseCallback);
    }

    private PageCall<ListAppEntity> pageCall;
    private Callback2<PageListResponse<ListAppEntity>> responseCallback;

    private Callback2<PageListResponse<ListAppEntity>> createGameCallback() {
        return new Callback2<PageListResponse<ListAppEntity>>() {
            @Override
            public void onSuccess(Call2<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                // Failures, non-success responses and missing lists are ignored, and then no
                // recommendation is shown.
                if (ServiceProxy.isSuccess(response)) {
                    AppListDatas model = parseAppListDatas(response);
                    if (model == null || model.bufferApps == null || model.bufferApps.list == null) {
                        return;
                    }
                    AppListChunker chunker = new AppListChunker();
                    // The app list goes to AppListChunker with 15. Nothing is shown if it returns
                    // no chunks.
                    List<App> chunks = chunker.split(model.bufferApps.list, 15);
                    if (!chunks.isEmpty()) {
                        List<Object> items = new ArrayList<>();
                        HeaderItem headerItem = new HeaderItem();
                        headerItem.titleRes = R.string.single_game_recommend;
                        items.add(headerItem);
                        items.addAll(chunks);

                        view.showRecommendItems(items);
                    }
                }
            }

            @Override
            public void onFailure(Call2<PageListResponse<ListAppEntity>> call, Throwable t) {
            }
        };
    }

    protected PageCall<ListAppEntity> createGamePageCall() {
        return ApiHolder.getApi().getSoftListByRecom(AppContext.getContext().getString(R.string.type_single_game));
    }

    protected AppListDatas parseAppListDatas(PageListResponse<ListAppEntity> response) {
        return new AppConverter.Builder().convert(response);
    }

    /**
     * A request is sent only when none is pending, that is when curPage equals requestPage.
     * Advancing requestPage blocks repeat calls until onEventMainThread sets it back to curPage.
     */
    public void loadNextPage() {
        if (curPage == requestPage) {
            requestPage = curPage + 1;
            NewsReporter reporter = new NewsReporter();
            reporter.report(endKey, requestPage, true);
        }
    }

    /**
     * EventBus delivers this on the main thread. Events that AnimationUtil.isInvalid rejects are
     * ignored.
     */
    public void onEventMainThread(InfoStreamPage event) {
        if (AnimationUtil.isInvalid(event)) {
            return;
        }
        if ("bottom".equals(event.direction)) {
            view.showLoadingMore();
        } else if ("retry".equals(event.direction)) {
            // Setting requestPage back to curPage reopens loadNextPage for another try.
            requestPage = curPage;
            view.showLoadError();
        } else if ("next".equals(event.direction) && event.streamData != null && event.streamData.list != null && !event.streamData.list.isEmpty()) {
            List<Object> items;
            try {
                items = buildItems(event.streamData.list);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                items = new ArrayList<>();
            }
            if (items.isEmpty()) {
                requestPage = curPage;
                view.showLoadError();
            } else {
                endKey = event.streamData.endkey;
                // curPage comes from the event, and requestPage is synced to it so loadNextPage
                // can run again.
                curPage = event.streamData.curPage;
                requestPage = curPage;
                newsItems.addAll(items);
                view.appendItems(items);
                view.showLoadComplete();
            }
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        OnceReporter.resetStates();
    }

    /**
     * Rechecks whether each function entry's package is installed. Entries that changed switch
     * between the requestCode 6 and 7 states. The whole list is reset, as funcItems then
     * newsItems, only if at least one entry changed.
     */
    public void refreshFunctionItems() {
        boolean refreshFlag = false;
        for (Object item : funcItems) {
            if (!(item instanceof FunctionEntry)) {
                continue;
            }
            FunctionEntry entry = (FunctionEntry) item;
            if (entry.requestCode == 6 && !DeviceUtils.isPackageInstalled(entry.action)) {
                entry.targetClass = DetailActivity.class;
                entry.requestCode = 7;
                entry.name = eventNames.noInstallEventName();
                refreshFlag = true;
            } else if (entry.requestCode == 7 && DeviceUtils.isPackageInstalled(entry.action)) {
                entry.requestCode = 6;
                entry.name = eventNames.installEventName();
                refreshFlag = true;
            }
        }
        if (refreshFlag) {
            List<Object> items = new ArrayList<>();
            items.addAll(funcItems);
            items.addAll(newsItems);
            view.resetItems(items);
        }
    }

    /**
     * 上报资讯新闻曝光
     */
    public void reportNewsShow(InfoStreamNewsItem newsItem) {
        // Nothing is sent when show reports are missing or empty.
        if (newsItem == null || newsItem.showReports == null || newsItem.showReports.isEmpty()) {
            return;
        }
        OnceReporter reporter = new OnceReporter();
        reporter.urls = newsItem.showReports;
        reporter.needUserAgent = newsItem.isChangeUa();

        LogCenter.getInstance().enqueue(reporter);
    }

    /**
     * Integer.MIN_VALUE is the no-override sentinel. A subclass returns a real code to replace the
     * stored sortOrder and from_where values.
     */
    protected int getListFromWhere() {
        return Integer.MIN_VALUE;
    }

    protected int getNewsFromWhere() {
        return Integer.MIN_VALUE;
    }
}
