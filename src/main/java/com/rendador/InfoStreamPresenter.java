/*
 * Runs one paged news feed and fills it with ads. loadFeed checks the network and the access
 * token, then requestFeed fetches a page from InfoStreamDataSource on an io thread. Each good
 * response is queued in pendingBatches, and a message sent to the main-looper Handler runs
 * mergeFeed 500 ms later, which places ads among the items and pushes the rows to the
 * StreamCallback. Ads are fetched separately into adPool and an optional topAd, some needing a
 * second fill request or a native SDK load. Ad callbacks run on io threads, so adPool is a
 * synchronized list and is locked while iterated. The loading flag blocks loadMore until a merge
 * or an error path clears it.
 */
package com.rendador;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.gift.PagingController;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.infostream.data.http.InfoStreamListResponse;
import com.melrevik.ui.infostream.model.AccessTokenModel;
import com.melrevik.ui.infostream.model.AdModel;
import com.melrevik.ui.infostream.model.AdResponse;
import com.melrevik.ui.infostream.model.GDTAdModel;
import com.melrevik.ui.infostream.model.InfoStreamModel;
import com.melrevik.ui.infostream.model.InfoStreamRefreshTitle;
import com.melrevik.ui.infostream.model.KuyuAdModel;
import com.melrevik.ui.infostream.model.KuyuAdResponse;
import com.melrevik.ui.infostream.model.ThirdAdModel;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppSettings2;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import rx.schedulers.Schedulers;

public class InfoStreamPresenter implements PagingController, AuthorityPresenterContract {
    private StreamCallback view;
    private DataCenter appManager;
    private Handler mainHandler;

    private InfoStreamDataSource feedRepository;
    private AdDataSource adLoader;
    /**
     * Paging cursors, with -1 meaning no page seen yet. A refresh moves the newest time, a
     * load-more moves the oldest, and both are handed to the repository after each non-empty page.
     */
    private long newestBehotTime = -1;
    private long oldestBehotTime = -1;
    /**
     * Copied from has_more on each good response; setLocation also forces it to true when it
     * starts over.
     */
    private boolean hasMore = false;

    /**
     * Ads waiting for a slot. They are added from io-thread callbacks and taken by pollAd on the
     * main thread, so every loop over this list holds its lock.
     */
    private volatile List<Object> adPool = Collections.synchronizedList(new ArrayList<>());
    /**
     * The ad flagged isTop, kept outside the pool. pollAd offers it only at the first slot of a
     * refresh and never removes it, so it can show again on later refreshes.
     */
    private volatile Object topAd;
    /**
     * Rows given to the view: feed items, ad objects and the refreshTitle marker, mixed in one
     * list.
     */
    private List<Object> feedItems = new ArrayList<>();
    private List<InfoStreamModel> latestItems;
    /** Batches waiting out their merge delay, in the order their merges run. */
    private final Queue<List<InfoStreamModel>> pendingBatches = new LinkedList<>();
    private boolean loading = false;
    /**
     * Both come from the latest ad response and stay 0 until one arrives, so the first merges
     * place an ad before the first item at most.
     */
    private int firstAdPosition;
    private int adInterval;
    /**
     * A single marker row; each refresh moves it so it sits between the new rows and the older
     * ones.
     */
    private InfoStreamRefreshTitle refreshTitle = new InfoStreamRefreshTitle();
    /**
     * Stops loadAds from starting a second request while one is running; cleared on completion or
     * error.
     */
    private boolean adLoading;
    private String location;
    private String channel;
    private int tabIndex;
    /**
     * Read only when tabIndex is 5, to pick the statistics event prefix.
     */
    private int cleanScene;


    public InfoStreamPresenter(String channel, int tabIndex) {
        this.tabIndex = tabIndex;
        this.channel = channel;
        appManager = DataCenter.getInstance(AppContext.getContext());
        // The main looper makes mergeFeed run on the UI thread, and the delayed message gives the
        // 500 ms pause before each merge. Message code 1 carries the refresh flag as a Boolean.
        mainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (msg != null && msg.obj != null) {
                        if (msg.obj instanceof Boolean) {
                            boolean refresh = (boolean) msg.obj;
                            mergeFeed(refresh);
                        }
                    }
                }
            }
        };
    }

    public void setView(@NonNull StreamCallback view) {
        this.view = view;
    }

    public void setLocation(String location) {
        // Acts only for the "news_local" channel. A non-empty city that differs from the current
        // one drops the repository, rows and cursors and sets hasMore to true, so the next load
        // starts from scratch for that city. An empty or unchanged city changes nothing.
        if (!TextUtils.isEmpty(channel) && "news_local".equals(channel)) {
            if (!TextUtils.isEmpty(location) && (TextUtils.isEmpty(this.location) || !(this.location.equals(location)))) {
                this.location = location;
                this.feedRepository = null;
                this.feedItems.clear();
                this.newestBehotTime = -1;
                this.oldestBehotTime = -1;
                this.hasMore = true;
                createFeedRepository();
                feedRepository.setCity(this.location);
            } else {
                return;
            }
        }
    }

    /**
     * Replaces any existing repository. loadFeed calls it only when none exists.
     */
    public void createFeedRepository() {
        feedRepository = new InfoStreamDataSource(channel, tabIndex);
    }

    @Override
    public void showAuthorityTip() {

    }

    /**
     * Sends the current rows to the view again without fetching; with no rows it shows the error
     * state instead.
     */
    public void refresh() {
        if (!feedItems.isEmpty()) {
            notifyListChanged();
            updateItems();
        } else {
            notifyListChanged();
            showError();
        }
    }

    /**
     * Offline, this goes straight to the error path without setting loading. A refresh first
     * reloads a third-party topAd, and fewer than 3 pooled ads starts an ad request. Both outcomes
     * of a token refresh still request the feed, so a failed token fetch never blocks the page.
     */
    public void loadFeed(final boolean refresh) {
        if (!AppSettings2.isNetworkAvailable()) {
            onFeedError(refresh);
            return;
        }
        // Set before any request, so loadMore is refused until mergeFeed, onFeedError or
        // onRefreshEnd clears it.
        this.loading = true;

        if (refresh && topAd != null && topAd instanceof ThirdAdModel) {
            loadThirdAd((ThirdAdModel) topAd);
        }
        if (adPool.size() < 3) {
            loadAds();
        }

        if (feedRepository == null) {
            createFeedRepository();
        }

        if (!isAccessTokenValid()) {
            refreshAccessToken(new AccessTokenCallback() {
                @Override
                public void onTokenReceived(AccessTokenModel accessTokens) {
                    requestFeed(refresh);
                }

                @Override
                public void onTokenInvalid() {
                    requestFeed(refresh);
                }
            });
        } else {

            requestFeed(refresh);

        }
    }

    private void requestFeed(final boolean refresh) {
        // Tells the repository whether this is the first page, judged by whether any rows are
        // shown.
        boolean first = feedItems.isEmpty();
        // Work runs on io and results come back on the main thread, so handleResponse and
        // onFeedError touch the lists on the UI thread.
        feedRepository.fetchInfoStream(refresh, first).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new rx.Subscriber<InfoStreamListResponse<InfoStreamModel>>() {
            @Override
            public void onCompleted() {


            }

            @Override
            public void onNext(InfoStreamListResponse<InfoStreamModel> infoStreamListResponse) {
                handleResponse(infoStreamListResponse);
            }

            @Override
            public void onError(Throwable e) {

                onFeedError(refresh);
            }

            public void handleResponse(InfoStreamListResponse<InfoStreamModel> infoStreamListResponse) {
                if (infoStreamListResponse != null) {
                    if (infoStreamListResponse.responseOK() && infoStreamListResponse.data != null) {

                        hasMore = infoStreamListResponse.has_more;
                        List<InfoStreamModel> data = infoStreamListResponse.data;
                        // Example: a refresh page with times 1000..900 sets newest to 1000 and,
                        // only if it is still -1, oldest to 900. A later load-more page 890..800
                        // sets oldest to 800 and keeps newest. An empty page leaves both cursors
                        // unchanged.
                        if (!data.isEmpty()) {
                            if (refresh) {
                                newestBehotTime = data.get(0).behot_time;
                                if (oldestBehotTime == -1) {
                                    oldestBehotTime = data.get(data.size() - 1).behot_time;
                                }
                            } else {
                                oldestBehotTime = data.get(data.size() - 1).behot_time;
                            }
                            feedRepository.setTimes(newestBehotTime, oldestBehotTime);
                        }
                        // Each delayed merge takes its own batch, so a response that arrives
                        // while another waits out its 500 ms neither replaces nor repeats it.
                        pendingBatches.add(data);

                        Message msg = mainHandler.obtainMessage(1);
                        msg.obj = refresh;
                        mainHandler.sendMessageDelayed(msg, 500);

                    } else if (infoStreamListResponse.responseCategoryError()) {
                        hasMore = false;
                        onRefreshEnd(refresh);
                    } else {
                        onFeedError(refresh);
                    }
                } else {
                    onFeedError(refresh);
                }
            }
        });
    }

    public void reportImpression(InfoStreamModel model) {
        if (model != null) {
            // Converts milliseconds to whole seconds, so 12,345,678 ms is sent as 12,345.
            long timeStamp = System.currentTimeMillis() / 1000;
            feedRepository.reportClick(model.group_id, "news", timeStamp);
        }
    }


    /**
     * Removes the row locally without any view callback, then sends the dislike with the item's
     * filter words.
     */
    public void dismissItem(InfoStreamModel item) {
        if (item == null) {
            return;
        }
        feedItems.remove(item);
        feedRepository.reportDislike(item.group_id, item.item_id, item.filter_words);
    }

    /**
     * 检查access_token是否过期
     */
    private boolean isAccessTokenValid() {
        // Builds a token from stored data and says it is valid when no refresh is needed.
        AccessTokenModel token = new AccessTokenModel();
        token.fillData();
        return !token.needRefreshToken();
    }

    /**
     * A received token is saved before the callback runs; a null token or a stream error both lead
     * to onTokenInvalid.
     */
    private void refreshAccessToken(final AccessTokenCallback callback) {
        feedRepository.fetchAccessToken().observeOn(MainThreadScheduler.mainThread()).subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<AccessTokenModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(AccessTokenModel accessTokenModel) {
                handleAccessToken(accessTokenModel);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onTokenInvalid();
                }
            }

            public void handleAccessToken(AccessTokenModel accessTokens) {
                if (accessTokens != null) {
                    accessTokens.save();
                    if (callback != null) {
                        callback.onTokenReceived(accessTokens);
                    }
                } else {
                    if (callback != null) {
                        callback.onTokenInvalid();
                    }
                }
            }
        });
    }

    private void loadAds() {
        // No ads are requested at all while HomeTabLauncher.isMajiaEnabled() is true.
        if (HomeTabLauncher.isMajiaEnabled()) {
            return;
        }
        if (adLoading) {
            return;
        }
        adLoading = true;

        if (adLoader == null) {
            adLoader = new NetworkAdDataSource(tabIndex);
        }
        // Both subscribing and observing happen on io, so handleAdResponse writes firstAdPosition,
        // adInterval and adPool off the main thread.
        adLoader.fetchAdResponse().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new rx.Subscriber<AdResponse>() {
            @Override
            public void onCompleted() {
                adLoading = false;
            }

            @Override
            public void onNext(AdResponse adResponse) {
                handleAdResponse(adResponse);
            }

            @Override
            public void onError(Throwable e) {
                adLoading = false;
            }

            public void handleAdResponse(AdResponse adResponse) {
                if (adResponse != null) {
                    firstAdPosition = adResponse.firstAd;
                    adInterval = adResponse.interval;
                    addAdsToPool(adResponse.list);
                }
            }
        });

    }

    /**
     * Wraps each ad by its kind. A GDT ad becomes a GDTAdModel whose native load starts at once. A
     * Kuyu ad becomes an empty KuyuAdModel, and all of these are counted so one fill request asks
     * for that many. A self ad is added as it is. Null entries and other kinds are skipped.
     */
    private void addAdsToPool(List<AdModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int kuyuCount = 0;
        for (AdModel ad : list) {
            if (ad == null) {
                continue;
            }
            if (ad.isGDTAd()) {
                GDTAdModel adNew = new GDTAdModel();
                adNew.mOriginAdModel = ad;
                adNew.id = ad.id;
                //设置广告样式
                adNew.adStyle = ad.adStyle;
                loadThirdAd(adNew);
                adPool.add(adNew);

            } else if (ad.isKuyuAd()) {
                KuyuAdModel adNew = new KuyuAdModel();
                adNew.mOriginAdModel = ad;
                adNew.id = ad.id;
                kuyuCount++;
                adPool.add(adNew);

            } else if (ad.isSelfAd()) {
                //自有广告，仅在推广的应用未安装时加入
                if ((ad.softInfo == null || TextUtils.isEmpty(ad.softInfo.packageName) || !appManager.isInstalled(ad.softInfo.packageName))
                        && (TextUtils.isEmpty(ad.linkerPackage) || !appManager.isInstalled(ad.linkerPackage))) {
                    adPool.add(ad);
                } else {
                    continue;
                }
            } else {
                continue;
            }
            // Reached only for an ad just added, which is the last element, so remove(size - 1)
            // moves exactly that ad into topAd and replaces any earlier one.
            if (ad.isTop()) {
                topAd = adPool.remove(adPool.size() - 1);
            }
        }
        if (kuyuCount > 0) {
            loadKuyuAds(kuyuCount);
        }
    }

    /**
     * Asks for num entities. A non-empty reply fills placeholders; an error or an empty reply
     * drops the unfilled ones. The request event is reported once the call is made.
     */
    private void loadKuyuAds(int num) {
        if (num <= 0) {
            return;
        }
        if (adLoader == null) {
            adLoader = new NetworkAdDataSource(tabIndex);
        }
        adLoader.fetchKuyuAds(num).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new rx.Subscriber<KuyuAdResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(KuyuAdResponse attrs) {
                handleKuyuResponse(attrs);
            }

            @Override
            public void onError(Throwable e) {
                clearFailedKuyuAds();
            }

            public void handleKuyuResponse(KuyuAdResponse attrs) {
                fillKuyuAds(attrs);
            }
        });

        reportRequest(4);
    }


    /**
     * Hands out entities in order: first to an unfilled topAd, then to unfilled pool placeholders
     * in pool order, until the list runs out. Example: with 3 entities, an unfilled topAd and 3
     * unfilled pooled ads, topAd and the first two pooled ads are filled and the third stays
     * empty. Filled ads are skipped, and leftover entities are dropped.
     */
    private void fillKuyuAds(KuyuAdResponse response) {
        if (response != null && response.adList != null && !response.adList.isEmpty()) {
            if (topAd != null && topAd instanceof KuyuAdModel) {
                if (!((KuyuAdModel) topAd).isSuccess()) {
                    ((KuyuAdModel) topAd).mEntity = response.adList.remove(0);
                    ((KuyuAdModel) topAd).pullTime = System.currentTimeMillis();
                    ((KuyuAdModel) topAd).requestSuccess();
                }
            }
            synchronized (adPool) {
                for (int i = 0; i < adPool.size(); i++) {
                    if (adPool.get(i) instanceof KuyuAdModel) {
                        KuyuAdModel ad = (KuyuAdModel) adPool.get(i);
                        if (!ad.isSuccess() && !response.adList.isEmpty()) {
                            ad.mEntity = response.adList.remove(0);
                            ad.pullTime = System.currentTimeMillis();
                            ad.requestSuccess();
                        }
                    }
                }
            }
            reportSuccess(4);
        } else {
            clearFailedKuyuAds();
        }
    }

    /**
     * Drops every unfilled Kuyu placeholder: topAd is cleared and pooled ones are removed through
     * the iterator while the pool is locked. One failure event is reported.
     */
    private void clearFailedKuyuAds() {
        if (topAd != null && topAd instanceof KuyuAdModel) {
            if (!((KuyuAdModel) topAd).isSuccess()) {
                topAd = null;
            }
        }
        synchronized (adPool) {
            Iterator<Object> it = adPool.iterator();
            Object attrs;
            while (it.hasNext()) {
                attrs = it.next();
                if (attrs instanceof KuyuAdModel) {
                    if (!((KuyuAdModel) attrs).isSuccess()) {
                        it.remove();
                    }
                }
            }
        }
        reportFailure(4);
    }

    /**
     * A GDTAdModel starts a native load of up to 10 ads and then marks the request as started. For
     * a KuyuAdModel that is still available, only one entity is requested; otherwise every Kuyu
     * placeholder, top and pooled, is marked as started and one request asks for that many.
     */
    private void loadThirdAd(final ThirdAdModel adModel) {
        if (adModel == null || adModel.mOriginAdModel == null) {
            return;
        }
        if (adModel instanceof GDTAdModel) {
            new NativeAD(AppContext.getContext(), "YOUR_GDT_APP_ID", adModel.mOriginAdModel.gdtId, new NativeAD.NativeAdListener() {

                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    if (list == null || list.isEmpty()) {
                        discardAd(adModel);
                        reportFailure(3);
                    } else {
                        // Picks one of the returned ads at random; with 10 returned, nextInt gives
                        // an index from 0 to 9.
                        Random random = new Random();
                        int nextInt = random.nextInt(list.size());
                        ((GDTAdModel) adModel).mNativeADData = list.get(nextInt);
                        adModel.requestSuccess();
                        ((GDTAdModel) adModel).pullTime = System.currentTimeMillis();
                        reportSuccess(3);

                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    discardAd(adModel);
                    reportFailure(3);
                    String code = adError.getErrorCode() + ":" + adError.getErrorMsg();
                    ErrorLogger.debug(code);

                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    discardAd(adModel);
                    reportFailure(3);
                    String code = adError.getErrorCode() + ":" + adError.getErrorMsg();
                    ErrorLogger.debug(code);
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }
            }).loadAD(10);
            adModel.requestStart();

            reportRequest(3);
        } else if (adModel instanceof KuyuAdModel) {
            if (adModel.isAvailable()) {
                adModel.requestStart();

                loadKuyuAds(1);
            } else {
                int count = 0;
                if (topAd != null && topAd instanceof KuyuAdModel) {
                    ((KuyuAdModel) topAd).requestStart();
                    count++;
                }
                synchronized (adPool) {
                    for (int i = 0; i < adPool.size(); i++) {
                        if (adPool.get(i) != null && adPool.get(i) instanceof KuyuAdModel) {
                            ((KuyuAdModel) adPool.get(i)).requestStart();
                            count++;
                        }
                    }
                }
                loadKuyuAds(count);
            }
        }
    }

    /**
     * Marks the ad as failed, then clears topAd if it is a top ad or removes it from the pool. It
     * reads mOriginAdModel, which loadThirdAd checks before starting any load.
     */
    private void discardAd(ThirdAdModel adModel) {
        if (adModel == null) {
            return;
        }
        adModel.requestFail();
        if (adModel.mOriginAdModel.isTop()) {
            topAd = null;
        } else {
            adPool.remove(adModel);
        }
    }

    /**
     * Builds the merged rows from the oldest waiting batch, then adds them at the head on refresh
     * or the tail on load-more. Ads go at firstAdPosition and then after every adInterval feed
     * items, counted within this batch only. With firstAdPosition 2, adInterval 3 and ads available, A..H becomes
     * A B ad1 C D E ad2 F G H ad3.
     */
    private void mergeFeed(boolean refresh) {

        // Takes the oldest waiting batch; batches and merge messages are queued in the same order.
        latestItems = pendingBatches.poll();
        List<Object> newItems = new ArrayList<>();
        Iterator<InfoStreamModel> iterator = latestItems.iterator();
        // walked counts rows emitted into newItems, ads included; lastFetchAdPosition counts feed
        // items since the last ad.
        int walked = 0, lastFetchAdPosition = 0;
        Object guardAd;
        while (iterator.hasNext()) {
            // Checked before each item, so an ad at firstAdPosition lands ahead of that item. With
            // adInterval 0 or less, only this first-slot ad can be added, because the counter is
            // at least 1 when it is compared.
            if (walked == firstAdPosition) {
                guardAd = pollAd(refresh, walked);
                if (guardAd != null) {
                    newItems.add(guardAd);
                    walked = walked + 1;
                    lastFetchAdPosition = 0;
                }
            }
            InfoStreamModel item = iterator.next();
            // Invalid items are also removed from the batch itself, so latestItems keeps only the
            // feed items that were used.
            if (isInvalidItem(item)) {
                iterator.remove();
            } else {
                newItems.add(item);
                walked = walked + 1;
                lastFetchAdPosition = lastFetchAdPosition + 1;
                if (walked > firstAdPosition && lastFetchAdPosition == adInterval) {
                    guardAd = pollAd(refresh, walked);
                    if (guardAd != null) {
                        newItems.add(guardAd);
                        walked = walked + 1;
                        lastFetchAdPosition = 0;
                    }
                }
            }
        }
        // On refresh the marker is taken out wherever it was and put back at the head only if
        // older rows remain, then the new rows go in front of it. The result is new rows, marker,
        // old rows. The first load has no marker.
        if (refresh) {
            feedItems.remove(refreshTitle);
            if (!feedItems.isEmpty()) {
                feedItems.add(0, refreshTitle);
            }

            feedItems.addAll(0, newItems);
            // Passes the number of rows inserted at the head, ads included.
            notifyViewInserted(newItems.size());
        } else {
            feedItems.addAll(newItems);
        }
        notifyListChanged();
        updateItems();
        notifyViewState(1);
        notifyHasMore(hasMore);
        if (refresh) {
            showLoadMoreDone();
        }
        // Clears the loading flag set in loadFeed, allowing the next loadMore.
        this.loading = false;
    }

    /**
     * topAd is offered only at the first slot of a refresh and is not removed. Otherwise the first
     * usable pool ad is removed and returned. Ads that are not usable yet are skipped but stay in
     * the pool.
     */
    private Object pollAd(boolean refresh, int adPosition) {
        if (refresh && adPosition == firstAdPosition && topAd != null) {
            if (isAdUsable(topAd)) {
                return topAd;
            }
        }
        synchronized (adPool) {
            Iterator<Object> iterator = adPool.iterator();
            Object cursor;
            while (iterator.hasNext()) {
                cursor = iterator.next();
                if (isAdUsable(cursor)) {
                    iterator.remove();
                    return cursor;
                }
            }
        }
        return null;
    }

    /**
     * Ads that are not third-party, such as self ads, are always usable. A third-party ad must
     * have loaded and still be available. One that loaded but is no longer available starts a
     * reload and counts as unusable for now.
     */
    private boolean isAdUsable(Object adModel) {
        if (adModel instanceof ThirdAdModel) {
            ThirdAdModel ad = (ThirdAdModel) adModel;
            if (ad.isSuccess()) {
                if (ad.isAvailable()) {
                    return true;
                } else {
                    // 广告已失效，重新请求
                    loadThirdAd(ad);
                    return false;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Drops null items, items with a positive ad_id, and video items on systems below KitKat.
     */
    private boolean isInvalidItem(InfoStreamModel item) {
        if (item == null) {
            return true;
        } else if (item.ad_id > 0) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && item.has_video) {
            return true;
        }
        return false;
    }


    /**
     * With rows shown, a failed refresh reports state 2 and a failed load-more shows the end
     * state. With no rows it shows the error view. Either way loading is cleared.
     */
    private void onFeedError(boolean refresh) {
        if (feedItems != null && !feedItems.isEmpty()) {
            // refresh failed
            if (refresh) {
                notifyViewState(2);
            } else {
                showEnd();
            }
        } else {
            showError();
        }
        this.loading = false;
    }

    /**
     * Reports state 2 on refresh, hides the list only when there are no rows, and stops paging
     * when hasMore is false.
     */
    private void onRefreshEnd(boolean refresh) {
        if (refresh) {
            notifyViewState(2);
        }
        if (feedItems == null || feedItems.isEmpty()) {
            showEmptyView();
        }
        notifyHasMore(hasMore);
        this.loading = false;
    }

    /**
     * Every view helper below does nothing once view is null, which hideAuthorityTip sets, so
     * results that arrive after detaching change only state.
     */
    private void showEmptyView() {
        if (view == null) {
            return;
        }
        view.onHidden();
    }

    private void updateItems() {
        if (view == null) {
            return;
        }
        view.onItemsLoaded(feedItems);
    }

    private void notifyViewInserted(int center) {
        if (view == null) {
            return;
        }
        view.onPageChanged(center);
    }

    private void notifyViewState(int error) {
        if (view == null) {
            return;
        }
        view.onErrorCode(error);
    }

    private void notifyListChanged() {
        if (view == null) {
            return;
        }
        view.onLoadMore();
    }

    private void showError() {
        if (view == null) {
            return;
        }
        view.onRefresh();
    }

    private void showLoading() {
        if (view == null) {
            return;
        }
        view.onRetry();
    }

    private void showEnd() {
        if (view == null) {
            return;
        }
        view.onScrollTop();
    }

    private void showLoadMoreDone() {
        if (view == null) {
            return;
        }
        view.onVisible();
    }


    /**
     * Only the no-more case reaches the view; true sends nothing.
     */
    private void notifyHasMore(boolean hasMore) {
        if (view == null) {
            return;
        }
        if (!hasMore) {
            view.onDestroy2();
        }
    }


    @Override
    public boolean isNoMore() {
        return !hasMore;
    }

    public void setNoMore(boolean noMore) {
        this.hasMore = !noMore;
    }

    /**
     * While true, loadMore is ignored; the flag is cleared again when a running load ends.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    /**
     * Refused while the feed has no more pages or a load is running; otherwise it shows the
     * loading state and requests the next older page.
     */
    @Override
    public void loadMore() {
        if (isNoMore() || !canLoadMore()) {
            return;
        }
        showLoading();
        loadFeed(false);
    }

    @Override
    public boolean canLoadMore() {
        return !loading;
    }


    @Override
    public void hideAuthorityTip() {
        // Detaches the view; requests already running still update the lists and cursors.
        view = null;
    }

    /**
     * 上报广告请求
     *
     * @param type 广告类型 3=>广点通广告  4=>kuyu广告
     */
    private void reportRequest(int type) {
        String tempTab;
        String third;
        // The event name is the tab prefix, "_" and the suffix. Example: tabIndex 1 with type 4
        // gives "hotspot_tab2_kuyu_request", and tabIndex 5 with cleanScene 1 and type 3 gives
        // "videoclean_finish_guangdiantong_request". An unknown tab or type sends nothing.
        switch (tabIndex) {
            case 0:
            case 1:
            case 2:
                tempTab = "hotspot_tab" + (tabIndex + 1);
                break;
            case 3:
                tempTab = "update_finish";
                break;
            case 4:
                tempTab = "clean_finish";
                break;
            case 5:
                //0 普通清理  1,视频文件清理 2,通知栏消息
                if (cleanScene == 1) {
                    tempTab = "videoclean_finish";
                } else if (cleanScene == 2) {
                    tempTab = "notificationclean_finish";
                } else {
                    tempTab = "cleanapp_finish";
                }
                break;
            default:
                return;
        }
        if (type == 3) {
            third = "guangdiantong_request";
        } else if (type == 4) {
            third = "kuyu_request";
        } else {
            return;
        }
        StatisticReporter.onEvent(tempTab + "_" + third);
    }

    /**
     * 上报广告请求成功
     *
     * @param type 广告类型 3=>广点通广告  4=>kuyu广告
     */
    private void reportSuccess(int type) {
        String tempTab;
        String third;
        // Builds the name the same way as reportRequest with a success suffix, e.g. tabIndex 3 and
        // type 4 give "update_finish_kuyu_success".
        switch (tabIndex) {
            case 0:
            case 1:
            case 2:
                tempTab = "hotspot_tab" + (tabIndex + 1);
                break;
            case 3:
                tempTab = "update_finish";
                break;
            case 4:
                tempTab = "clean_finish";
                break;
            case 5:
                //0 普通清理  1,视频文件清理 2,通知栏消息
                if (cleanScene == 1) {
                    tempTab = "videoclean_finish";
                } else if (cleanScene == 2) {
                    tempTab = "notificationclean_finish";
                } else {
                    tempTab = "cleanapp_finish";
                }
                break;
            default:
                return;
        }
        if (type == 3) {
            third = "guangdiantong_success";
        } else if (type == 4) {
            third = "kuyu_success";
        } else {
            return;
        }
        StatisticReporter.onEvent(tempTab + "_" + third);
    }

    /**
     * 上报广告请求失败
     *
     * @param type 广告类型 3=>广点通广告  4=>kuyu广告
     */
    private void reportFailure(int type) {
        String tempTab;
        String third;
        // Builds the name the same way with a failure suffix, e.g. tabIndex 4 and type 3 give
        // "clean_finish_guangdiantong_failure".
        switch (tabIndex) {
            case 0:
            case 1:
            case 2:
                tempTab = "hotspot_tab" + (tabIndex + 1);
                break;
            case 3:
                tempTab = "update_finish";
                break;
            case 4:
                tempTab = "clean_finish";
                break;
            case 5:
                //0 普通清理  1,视频文件清理 2,通知栏消息
                if (cleanScene == 1) {
                    tempTab = "videoclean_finish";
                } else if (cleanScene == 2) {
                    tempTab = "notificationclean_finish";
                } else {
                    tempTab = "cleanapp_finish";
                }
                break;
            default:
                return;
        }
        if (type == 3) {
            third = "guangdiantong_failure";
        } else if (type == 4) {
            third = "kuyu_failure";
        } else {
            return;
        }
        StatisticReporter.onEvent(tempTab + "_" + third);
    }

    //0 普通清理  1,视频文件清理 2,通知栏消息
    public void setCleanScene(int cleanScene) {
        this.cleanScene = cleanScene;
    }
}
