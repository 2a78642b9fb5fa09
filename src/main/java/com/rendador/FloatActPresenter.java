/*
 * Decides which promotional icons and full-screen ads to show for one screen slot, given by
 * position, and drives an EntranceView through image prefetches. loadEntrances first sets up
 * account-bound entrance icons and ads and records them in flags. fetchActivities then gets
 * activity data from DataCenter or from one shared network request, and applyFloatData picks float
 * ads and icons by position. The static loading flag and pendingPresenters list are shared by all
 * instances, so only one request runs and later callers are queued until it finishes. Every
 * visible result arrives through an image-load callback, and each callback checks that the view is
 * still set.
 */
package com.rendador;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.CurrentActivityData;
import com.melrevik.data.model.FloatActData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.adshistory.AdsHistoryManager;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppSettings2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FloatActPresenter implements AuthorityPresenterContract {
    /**
     * The slot this presenter serves, replaced by the constructor argument. loadEntrances,
     * applyFloatData and refreshIfIdle branch on it, and a value none of their branches lists gets
     * nothing from them.
     */
    private int position = -1;

    private EntranceView view;

    /**
     * True once an entrance icon load has started. It stops refreshIfIdle from drawing the plain
     * float icon over that entrance, and only a failed entrance load clears it.
     */
    private boolean iconPending = false;

    /**
     * Set when the position-1 entrance hint is used, so applyFloatData skips the float icon keyed
     * 2. resetAndLoad clears it when the hint image fails.
     */
    private boolean floatShown = false;

    /**
     * Set when an entrance ad was handed to showAdWithHistory, so positions 1 and 3 don't also
     * request a float ad.
     */
    private boolean fullAdShown = false;

    /**
     * Static, so all presenters share it: it is true while the activity request is in flight, and
     * later fetchActivities calls queue instead of starting another request.
     */
    private static boolean loading = false;

    // presenters waiting for the activity request that is already running
    private static List<WeakReference<FloatActPresenter>> pendingPresenters;

    /**
     * Answer from AdsHistoryManager.checkAdShowable: onAllowed leads to the ad image being
     * prefetched and shown, and onBlocked leads to showActDetail(null).
     */
    public interface Callback {
        void onAllowed();
        void onBlocked();
    }

    public FloatActPresenter(int position) {
        this.position = position;
    }

    /**
     * Results reach only a view set here. Every async callback reads the field when it fires, so a
     * view set later also receives results of loads started earlier.
     */
    public void setView(@NonNull EntranceView view) {
        this.view = view;
    }

    @Override
    public void showAuthorityTip() {
    }

    /**
     * Clearing the view makes every pending image callback drop its result, because each checks
     * view for null before drawing.
     */
    @Override
    public void hideAuthorityTip() {
        view = null;
    }

    /**
     * Redraws only the float icon for this position from cached data; it does not re-run the
     * entrance checks or fetch anything.
     */
    public void reload() {
        showFloatForPosition();
    }

    /**
     * Entrance icons and ads are set up first so that iconPending, floatShown and fullAdShown are
     * already set when fetchActivities runs. With cached data, fetchActivities calls
     * applyFloatData synchronously.
     */
    public void loadEntrances() {
        // When HomeTabLauncher.isMajiaEnabled() is true, the method returns before any entrance or
        // activity work.
        if (HomeTabLauncher.isMajiaEnabled()) {
            return;
        }
        if (position == 1) {
            if (AppSettings2.isXqEntranceEnabled()) {
                showEntranceById(4);
                showEntranceAd(6, 19);
                // Entrance 10 is used only as a hint. When it is usable, floatShown holds off the
                // float icon until the hint image fails.
                XQEntranceEntity entrance = XqEntranceProvider.getEntrance(10);
                if (isEntranceUsable(entrance)) {
                    floatShown = true;
                    loadEntranceHint(entrance);
                }
            }
        } else if (position == 3) {
            showEntranceById(9);
            showEntranceAd(7, 18);
        } else if (position == 6) {
            showEntranceById(8);
        }

        fetchActivities();
    }

    /**
     * Uses cached FloatActData when it is present. Otherwise one request fills the cache, and the
     * presenter that started it applies the data itself before serving the queue.
     */
    private void fetchActivities() {
        FloatActData floatActData =
                DataCenter.get().getFloatActData();
        if (floatActData == null) {
            // A request is already in flight, so this presenter is queued through a weak
            // reference, which lets it be garbage-collected, and notifyPending applies the data
            // later.
            if (loading) {
                if (pendingPresenters == null) {
                    pendingPresenters = new ArrayList<>();
                }
                pendingPresenters.add(new WeakReference<>(this));
                return;
            }
            loading = true;
            // Bridges the Callback2 result into an Observable. Success that passes the
            // ServiceProxy check emits the data and then completes; anything else signals an
            // error.
            Observable.create(new Observable.OnSubscribe<CurrentActivityData>() {
                @Override
                public void call(Subscriber<? super CurrentActivityData> subscriber) {
                    Call2<Response<CurrentActivityData>> call = ApiClient.getInstance()
                            .getCurrentActivity();
                    call.enqueue(new Callback2<Response<CurrentActivityData>>() {
                        @Override
                        public void onSuccess(Call2<Response<CurrentActivityData>> call,
                                              Response<CurrentActivityData> dataResponse) {
                            if (ServiceProxy.isSuccess(dataResponse)) {
                                subscriber.onNext(dataResponse.getData());
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException());
                            }
                        }

                        @Override
                        public void onFailure(Call2<Response<CurrentActivityData>> call,
                                              Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                }
            })
            .observeOn(MainThreadScheduler.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Subscriber<CurrentActivityData>() {
                // Delivered on the main thread because of observeOn, so handleData may touch the
                // view.
                @Override
                public void onNext(CurrentActivityData currentActivityData) {
                    handleData(currentActivityData);
                }

                @Override
                public void onCompleted() {
                    loading = false;
                }

                // Resetting loading on error lets a later fetchActivities call start a fresh
                // request.
                @Override
                public void onError(Throwable e) {
                    loading = false;
                }

                // Null data or a null list stores null activities and drops every queued presenter
                // without applying anything. Otherwise the list is saved, the presenter that
                // started the request applies it, and then the queued ones do.
                public void handleData(CurrentActivityData data) {
                    List<ActItem> total;
                    if (data != null && data.list != null) {
                        total = data.list;
                    } else {
                        saveActivities(null);
                        if (pendingPresenters != null) {
                            pendingPresenters.clear();
                        }
                        return;
                    }

                    saveActivities(total);
                    applyFloatData();
                    notifyPending();
                }
            });
        } else {
            // Cached data is applied straight away on the calling thread.
            applyFloatData();
        }
    }

    /**
     * An entrance counts only if it exists, has an icon URL and XQTaskNavigator reports its user
     * state as bound. showEntranceById and showEntranceAd repeat the same test inline.
     */
    private boolean isEntranceUsable(XQEntranceEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.getIcon())
                && XQTaskNavigator.isAccountBound(entity.getXqlmUserState());
    }

    /**
     * Only starts the icon prefetch. The view shows the entrance when the bitmap arrives, and
     * iconPending holds off the plain float icon in the meantime.
     */
    private void showEntranceById(int entranceId) {
        if (AppSettings2.isXqEntranceEnabled()) {
            XQEntranceEntity entity = XqEntranceProvider.getEntrance(entranceId);
            if (entity != null && !TextUtils.isEmpty(entity.getIcon())
                    && XQTaskNavigator.isAccountBound(entity.getXqlmUserState())) {
                iconPending = true;
                loadEntranceIcon(entity);
            }
        }
    }

    private void applyFloatData() {
        // refreshIfIdle runs before the null check, so the hide-entrance path for positions 1 and
        // 6 still fires when nothing is cached.
        refreshIfIdle();
        FloatActData floatActData = DataCenter.get().getFloatActData();
        if (floatActData == null)
            return;
        // Each position maps to a fixed float-ad key, and positions not listed get no ad. Position
        // 1 also shows the float icon keyed 2 unless the entrance hint took its place. Positions 1
        // and 3 skip the float ad if an entrance ad was already shown.
        switch (position) {
            case 4:
                showFloatAd(12);
                break;
            case 3:
                if (!fullAdShown) {
                    showFloatAd(13);
                }
                break;
            case 1:
                if (!floatShown) {
                    showFloatIcon(DataCenter.get().getFloatActData()
                            .getFloatData(2));
                }
                if (!fullAdShown) {
                    showFloatAd(11);
                }
                break;
            case 6:
                showFloatAd(14);
                break;
            case 15:
                showFloatAd(17);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while an entrance icon is loading. Example: position 6 with
     * shouldHideFloatEntrance true posts a hide of the empty entrance, while position 3 draws its
     * float icon from getFloatData(3).
     */
    private void refreshIfIdle() {
        if (!iconPending) {
            if ((position == 1
                    || position == 6)
                    && AppSettings2.shouldHideFloatEntrance()) {
                postIconUpdate();
            } else {
                showFloatForPosition();
            }
        }
    }

    private void showFloatForPosition() {
        FloatActData floatActData =
                DataCenter.get().getFloatActData();
        if (floatActData == null)
            return;
        // The float item is looked up by the position number itself, unlike the ads, which use
        // separate keys.
        ActItem item = floatActData.getFloatData(position);
        if (item != null) {
            loadFloatIcon(item);
        }
    }

    /**
     * Each entry is removed whether or not its presenter is still alive, so the queue is empty
     * afterwards; presenters that were collected are skipped.
     */
    private void notifyPending() {
        if (pendingPresenters == null || pendingPresenters.isEmpty())
            return;
        Iterator<WeakReference<FloatActPresenter>> it =
                pendingPresenters.iterator();
        while (it.hasNext()) {
            WeakReference<FloatActPresenter> ref = it.next();
            FloatActPresenter presenter = ref.get();
            if (presenter != null) {
                presenter.applyFloatData();
            }
            it.remove();
        }
    }

    private void saveActivities(final List<ActItem> list) {
        DataCenter.get().setActivities(list);
    }

    /**
     * view is checked before posting and again inside the task, because hideAuthorityTip may clear
     * it before BackgroundExecutor runs the task.
     */
    private void postIconUpdate() {
        if (view == null) {
            return;
        }
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (view == null)
                    return;
                view.hideEntranceEmpty();
            }
        });
    }

    /**
     * A GIF icon wins over the static icon, and with neither nothing is loaded and the view is
     * left as it is. The item is shown only after the bitmap has been prefetched, and only while
     * the START_ACTIVITY_ENTER setting is on; that setting defaults to true.
     */
    private void loadFloatIcon(final ActItem item) {
        if (item == null) {
            return;
        }
        String iconUrl = "";
        if (!TextUtils.isEmpty(item.gifIcon)) {
            iconUrl = item.gifIcon;
        } else if (!TextUtils.isEmpty(item.icon)) {
            iconUrl = item.icon;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            FrescoLoader.prefetchImage(iconUrl, new BitmapDataSubscriber() {
                @Override
                protected void onBitmapLoaded(Bitmap bitmap) {
                    if (SettingUtils.getBoolean(AppContext.get(),
                            SettingUtils.SETTING.START_ACTIVITY_ENTER, true)) {
                        if (view != null) {
                            view.showActItem(item);
                        }
                    }
                }

                @Override
                protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }

                @Override
                public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            });
        }
    }

    /**
     * On failure iconPending is cleared and refreshIfIdle runs, so the position's float icon or
     * hide action replaces the entrance that could not load. Cancellation leaves iconPending set.
     */
    private void loadEntranceIcon(final XQEntranceEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getIcon())) {
            return;
        }
        FrescoLoader.prefetchImage(entity.getIcon(), new BitmapDataSubscriber() {
            @Override
            protected void onBitmapLoaded(Bitmap bitmap) {
                if (SettingUtils.getBoolean(AppContext.get(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)) {
                    if (view != null) {
                        view.showEntrance(entity);
                    }
                }
            }

            @Override
            protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
                iconPending = false;
                refreshIfIdle();
            }

            @Override
            public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        });

    }

    /**
     * When the hint image loads, the view is told to hide that entrance. If the load fails or is
     * cancelled, resetAndLoad restores the normal float icon. A null view returns before the
     * prefetch and leaves floatShown set.
     */
    private void loadEntranceHint(final XQEntranceEntity entity) {
        if (entity == null || view == null) {
            return;
        }
        FrescoLoader.prefetchImage(entity.getIcon(), new BitmapDataSubscriber() {
            @Override
            protected void onBitmapLoaded(Bitmap bitmap) {
                if (view != null) {
                    view.hideEntrance(entity);
                }
            }

            @Override
            protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
                resetAndLoad();
            }

            @Override
            public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {
                resetAndLoad();
            }
        });
    }

    /**
     * With cached data and no request running, the float icon keyed 2 is shown at once. With no
     * data, a fetch starts, and its applyFloatData now sees floatShown as false. While a request
     * is in flight, nothing happens here.
     */
    private void resetAndLoad() {
        floatShown = false;
        FloatActData floatData = DataCenter.get().getFloatActData();
        if (!loading && floatData != null) {
            showFloatIcon(floatData.getFloatData(2));
        } else if (!loading) {
            fetchActivities();
        }
    }

    /**
     * Unlike loadFloatIcon, it ignores the START_ACTIVITY_ENTER setting and falls back to
     * showEntranceEmpty when the item has no usable icon URL.
     */
    private void showFloatIcon(final ActItem item) {
        if (item == null) {
            return;
        }
        if (view == null) {
            return;
        }
        String iconUrl = "";
        if (!TextUtils.isEmpty(item.gifIcon)) {
            iconUrl = item.gifIcon;
        } else if (!TextUtils.isEmpty(item.icon)) {
            iconUrl = item.icon;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            FrescoLoader.prefetchImage(iconUrl, new BitmapDataSubscriber() {
                @Override
                protected void onBitmapLoaded(Bitmap bitmap) {
                    if (view != null) {
                        view.showActItem(item);
                    }
                }

                @Override
                public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }

                @Override
                protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        } else if (view != null) {
            view.showEntranceEmpty();
        }

    }

    /**
     * fullAdShown is set before the settings and history checks in showAdWithHistory, so the float
     * ad stays suppressed even if those checks end up showing nothing.
     */
    private void showEntranceAd(int entranceId, int typeId) {
        if (AppSettings2.isXqEntranceEnabled()) {
            XQEntranceEntity entity = XqEntranceProvider.getEntrance(entranceId);
            if (entity != null && !TextUtils.isEmpty(entity.getIcon())
                    && XQTaskNavigator.isAccountBound(entity.getXqlmUserState())) {
                fullAdShown = true;
                showAdWithHistory(entity, typeId);
            }
        }
    }

    /**
     * Builds an ActItem from the entity, with typeId as its activityType, then follows the same
     * history check and prefetch flow as showFloatAd. Returning early when SHOW_FULLAD is off
     * leaves the view untouched.
     */
    private void showAdWithHistory(XQEntranceEntity entity, int typeId) {
        if (!SettingUtils.getBoolean(AppContext.get(),
                SettingUtils.SETTING.SHOW_FULLAD, true)) {
            return;
        }
        if (entity == null) {
            return;
        }
        ActItem item = new ActItem();
        item.icon = entity.getIcon();
        item.activityId = entity.getActivityId();
        item.activityType = typeId;
        if (item == null || TextUtils.isEmpty(item.icon)) {
            if (view != null) {
                view.showActDetail(null);
            }
            return;
        }
        // Once the check runs, each outcome gives the view one answer: the item when its bitmap
        // loads, and showActDetail(null) on block, failure or cancellation.
        AdsHistoryManager.getInstance().checkAdShowable(item.activityId, typeId,
                new Callback() {
                    @Override
                    public void onAllowed() {
                        FrescoLoader.prefetchImage(item.icon, new BitmapDataSubscriber() {
                            @Override
                            protected void onBitmapLoaded(Bitmap bitmap) {
                                if (view != null) {
                                    view.showActDetail(item);
                                }
                            }

                            @Override
                            protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                if (view != null) {
                                    view.showActDetail(null);
                                }
                            }

                            @Override
                            public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                if (view != null) {
                                    view.showActDetail(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBlocked() {
                        if (view != null) {
                            view.showActDetail(null);
                        }
                    }
                });
    }

    /**
     * Example: position 4 calls showFloatAd(12). If item 12 is missing, has no icon or is
     * filtered, the view gets showActDetail(null) at once. Otherwise the history manager decides,
     * and an allowed ad is shown only once its image has loaded.
     */
    private void showFloatAd(int typeId) {
        if (!SettingUtils.getBoolean(AppContext.get(),
                SettingUtils.SETTING.SHOW_FULLAD, true)) {
            return;
        }
        if (DataCenter.with(AppContext.get()).getFloatActData() != null) {
            ActItem item = DataCenter.with(AppContext.get())
                    .getFloatActData().getFloatData(typeId);
            if (item == null || TextUtils.isEmpty(item.icon) || isFiltered(item)) {
                if (view != null) {
                    view.showActDetail(null);
                }
                return;
            }
            AdsHistoryManager.getInstance().checkAdShowable(item.activityId, typeId,
                    new Callback() {
                        @Override
                        public void onAllowed() {
                            FrescoLoader.prefetchImage(item.icon, new BitmapDataSubscriber() {
                                @Override
                                protected void onBitmapLoaded(Bitmap bitmap) {
                                    if (view != null) {
                                        view.showActDetail(item);
                                    }
                                }

                                @Override
                                protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    if (view != null) {
                                        view.showActDetail(null);
                                    }
                                }

                                @Override
                                public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    if (view != null) {
                                        view.showActDetail(null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onBlocked() {
                            if (view != null) {
                                view.showActDetail(null);
                            }
                        }
                    });
        }
    }

    /**
     * A null item counts as filtered. An item flagged isFilter with a package name is filtered
     * when DataCenter reports that package; with the flag off or the name empty, it is never
     * filtered.
     */
    private boolean isFiltered(ActItem item) {
        if (item == null) {
            return true;
        }
        if (item.isFilter && !TextUtils.isEmpty(item.filterPkgName)) {
            return DataCenter.get().containsPackage(item.filterPkgName);
        }
        return false;
    }

}
