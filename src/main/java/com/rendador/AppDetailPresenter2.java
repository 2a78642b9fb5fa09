/*
 * Drives the extra sections of an app detail page: a related-apps strip, a single recommended ad
 * and a report form, all sent to the SearchRecommendView held in view3. Related apps flow from
 * loadRelatedApps through a FilteredAppListSource into handleRelatedResult. That method drops the
 * current app and apps DataCenter already has, then either shows the first four or clears the
 * view. Those four are kept in excludeList, and the onAppsLoaded override strips them from other
 * lists it receives. Network work is subscribed on the io scheduler and observed on the main
 * thread, and hideAuthorityTip nulls view3 so later callbacks reach no view.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.detail.model.DetailRecommendAdData;
import com.melrevik.ui.search.entity.RecommendAd;
import com.melrevik.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @desc 应用详情页相关推荐、推荐广告与举报
 */
public class AppDetailPresenter2 extends CommentListPresenter {

    /**
     * Created on the first loadRelatedApps call that has a tag or a category id, then reused.
     */
    private FilteredAppListSource categoryFetcher;

    private SearchRecommendView view3;

    /**
     * Holds the four related apps last shown, as a subList view over the list given to
     * handleRelatedResult. It stays null until a related list of at least four apps is shown.
     */
    private List<App> excludeList;
    /**
     * The app whose detail page this is; handleRelatedResult uses its packageName to drop the app
     * itself from the related list.
     */
    private App app;

    public void setRecommendView(SearchRecommendView detailView) {
        view3 = detailView;
    }

    /**
     * @param appId 应用ID
     * @param salt  应用的salt
     */
    public AppDetailPresenter2(int appId, String salt, App app) {
        // A null app passes an empty string to the superclass instead of extraInfo, so
        // construction does not dereference null.
        super(appId, app != null ? app.extraInfo : "", salt);
        this.app = app;
        setPageSize(5);
    }

    /**
     * 举报提交
     *
     * @param cause      举报原因
     * @param report     举报内容
     * @param contact    联系方式
     * @param packageName 应用的包名
     * @param version    应用的版本
     */
    public void submitReport(String cause, String report, String contact, String packageName, String version) {
        // Blank cause, report and contact become empty strings so the request map carries no null
        // for them; packageName and version go in as given.
        cause = TextUtils.isEmpty(cause) ? "" : cause;
        report = TextUtils.isEmpty(report) ? "" : report;
        contact = TextUtils.isEmpty(contact) ? "" : contact;
        Map<String, String> options = new HashMap<>();
        options.put("softId", "" + this.appId);
        options.put("cause", cause);
        options.put("report", report);
        options.put("contact", contact);
        options.put("packageName", packageName);
        options.put("version", version);
        // The call is only created here; it is sent when enqueue runs inside the Observable below,
        // at subscription time.
        final Call2<Response> call = ApiClient.getInstance().reportApp(options);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                call.enqueue(new Callback2<Response>() {
                    @Override
                    public void onSuccess(Call2<Response> call, Response response) {
                        // A response that reaches onSuccess still counts as a failure unless
                        // ServiceProxy.isSuccess accepts it, and in that case the failure toast is
                        // shown.
                        if (ServiceProxy.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // The success toast hangs on onCompleted, which the callback emits only after an
                // accepted response, so onNext carries nothing the UI uses.
                ToastUtil.show(R.string.report_success);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(R.string.report_failure);
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * 根据应用信息获取相关的应用列表
     *
     * @param app App
     */
    public void loadRelatedApps(App app) {
        if (app == null) {
            return;
        }
        // Only type_id 17 is queried as "soft"; every other value, including 0, is queried as
        // "game".
        String category_type = app.type_id == 17 ? "soft" : "game";
        ClassifyTag tag = null;
        // Only the first tag of the app takes part in the query.
        if(app.tagList != null && app.tagList.size() > 0) {
            tag = app.tagList.get(0);
        }
        // With neither a tag nor a category id there is nothing to query, so the view is cleared.
        // With a category but no tag, an empty ClassifyTag supplies the tag fields of the query.
        if (tag == null && TextUtils.isEmpty(app.category_id)) {
            getCurrentList();
            return;
        } else if (tag == null) {
            tag = new ClassifyTag();
        }

        if (categoryFetcher == null) {
            categoryFetcher = new FilteredAppListRepository();
        }

        Observable<List<App>> observable = categoryFetcher.fetchAppListWithFilter(app.category_id, tag.tag, category_type, tag.tagId, 1, app.sourceFrom);
        // A null Observable from the fetcher is handled like a failed fetch and clears the view.
        if (observable == null) {
            getCurrentList();
            return;
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any fetch error clears the related section rather than leaving earlier
                        // apps in place.
                        getCurrentList();
                    }

                    @Override
                    public void onNext(List<App> apps) {
                        onResult(apps);
                    }

                    public void onResult(List<App> result) {
                        handleRelatedResult(result);
                    }
                });
    }

    /**
     * 过滤掉相关应用列表中已经存在的应用
     *
     * @param remoteApps 应用列表
     */
    @Override
    protected void onAppsLoaded(List<App> remoteApps) {
        // While excludeList is null the incoming list is left untouched. Once it is set, entries
        // without a package name are removed too.
        if (remoteApps != null && excludeList != null) {
            Iterator<App> iterator = remoteApps.iterator();
            while (iterator.hasNext()) {
                App curapp = iterator.next();
                if (TextUtils.isEmpty(curapp.packageName)) {
                    iterator.remove();
                    continue;
                }
                //过滤掉相关应用列表中已经存在的APP
                for (App tmp : excludeList) {
                    // Matching is by package name only, so excluded entries without a package name
                    // never match anything.
                    if (!TextUtils.isEmpty(tmp.packageName) && curapp.packageName.equals(tmp.packageName)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理相关应用列表，根据获取到的列表在SearchRecommendView接口中回调showApps方法
     *
     * @param apps 应用列表
     */
    private void handleRelatedResult(List<App> apps) {
        if (apps != null) {
            Iterator<App> iterator = apps.iterator();
            while (iterator.hasNext()) {
                App supplyApp = iterator.next();
                // Filtering happens only when the current app has a package name; otherwise every
                // entry, including null ones, is kept and only the size check below applies.
                if (app != null && !TextUtils.isEmpty(app.packageName)) {
                    if (supplyApp == null || TextUtils.isEmpty(supplyApp.packageName)
                            || supplyApp.packageName.equals(app.packageName)) {
                        iterator.remove();
                        continue;
                    }
                    // Apps that DataCenter.hasApp reports are dropped, so the strip offers only
                    // apps not already known locally.
                    if(DataCenter.getInstance().hasApp(supplyApp.packageName)){
                        iterator.remove();
                    }
                }
            }
            // Exactly four are shown. With 6 apps left, the first 4 are shown; with 3 left, the
            // view is cleared and excludeList keeps its previous value.
            if (apps.size() >= 4) {
                // subList returns a view, so excludeList shares storage with apps rather than
                // holding a copy.
                excludeList = apps.subList(0, 4);
                showRelated(excludeList);
            } else {
                getCurrentList();
            }
        } else {
            getCurrentList();
        }
    }

    /**
     * 回调SearchRecommendView接口展示相关应用列表
     *
     * @param apps 应用列表
     */
    private void showRelated(List<App> apps) {
        if (view3 == null) {
            return;
        }
        view3.showApps(apps);
    }

    /**
     * 回调SearchRecommendView接口，取相关应用数据失败使用
     */
    private void getCurrentList() {
        if (view3 == null) {
            return;
        }
        view3.clearResults();
    }

    /**
     * 获取应用详情页面广告数据
     *
     * @param adId 广告id
     */
    public void loadRecommendAd(final String adId,final int type) {
        // Only types 17 and 18 with a non-empty ad id are requested; any other call returns
        // without touching the view.
        if (TextUtils.isEmpty(adId) || (type != 17 && type != 18)) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<DetailRecommendAdData>() {
            @Override
            public void call(final Subscriber<? super DetailRecommendAdData> subscriber) {
                try {
                    // execute() runs the request synchronously, on the io thread chosen by
                    // subscribeOn below.
                    Response response = (Response) ApiClient.getInstance().getDetailRecommendAd(adId, type).execute();
                    // A success without data is treated as an error. Errors are ignored in
                    // onError, so the ad slot simply stays empty.
                    if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                        ((Subscriber) subscriber).onNext(response.getData());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new WebServiceConnectionException());
                    }
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new Subscriber<DetailRecommendAdData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DetailRecommendAdData detailRecommendAdData) {
                RecommendAd ad = pickAd(detailRecommendAdData);
                // The show event is reported only when an ad was actually handed to a view that is
                // still set.
                if (ad != null && view3 != null) {
                    view3.showRecommendAd(ad);
                    StatisticReporter.onEvent("appdetail_recommend_show");
                }
            }
        });
    }

    /**
     * 挑选一个有效且应用未安装的推荐广告并返回
     *
     * @param adData 根据应用ID获取到的应用数据
     * @return 获取到的应用数据
     */
    private RecommendAd pickAd(DetailRecommendAdData adData) {
        RecommendAd ad = null;
        // A missing payload or ad list yields no ad.
        if (adData == null || adData.adList == null) {
            return null;
        }
        // Ads are tried in list order and the first one that is valid and not installed wins;
        // later ads are never examined.
        for (RecommendAd temp : adData.adList) {
            if (isInvalidAd(temp)) {
                continue;
            }
            if (DataCenter.from(AppContext.getContext()).getAppStore().isInstalled(temp.appInfo.packageName)) {
                continue;
            }
            ad = temp;
            ad.mApp = new AppConverter2().convert(ad.appInfo);
            // The ad mark is shown only when the payload's supScript equals 1.
            ad.mShowAdMark = adData.supScript == 1;
            // These event names are set on the converted App so its download and click handling
            // uses the detail-recommend events.
            ad.mApp.downloadClickPushEvent = "appdetail_recommend_download";
            ad.mApp.clickToDetailEvent = "appdetail_recommend_click";
            ad.mApp.detailDownloadPushEvent = "appdetail_recommend_click_download";
            break;
        }
        return ad;
    }

    /**
     * 判断是否是无效的应用数据（是否可以获取到应用/素材的信息）
     *
     * @param ad 根据应用ID获取到的应用数据
     * @return 是否是无效的应用数据（是否可以获取到应用/素材的信息）
     */
    private boolean isInvalidAd(RecommendAd ad) {
        // An ad needs an app URL and at least one picture, and materialType 2 needs at least
        // three. So a type 2 ad with two pictures is rejected, while a type 1 ad with one picture
        // is accepted.
        return ad == null
                || ad.appInfo == null
                || TextUtils.isEmpty(ad.appInfo.url)
                || ad.materialInfo == null
                || ad.materialInfo.adPic == null
                || ad.materialInfo.adPic.size() < 1
                || (ad.materialInfo.materialType == 2 && ad.materialInfo.adPic.size() < 3);
    }

    /**
     * 将view3置空
     */
    @Override
    public void hideAuthorityTip() {
        // Once view3 is cleared, showRelated, getCurrentList and the ad callback do nothing.
        super.hideAuthorityTip();
        view3 = null;
    }
}
