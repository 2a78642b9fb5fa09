/*
 * Loads one App by id for a listener, first from the local app store and otherwise from the
 * network. An rx Observable does the lookup on the io scheduler. A local hit is emitted at once; a
 * miss sends a detail request through ApiClient and maps the reply with SingleAppMapper. Results
 * are observed on the main thread, where onAppLoaded passes the app to the view and any error
 * calls onLoadError. The view field is the only shared state: setView must come before loadApp for
 * results to reach anyone, and hideAuthorityTip clears it so later results are dropped.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.SingleAppResp;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppParamUtil;

import rx.schedulers.Schedulers;

/**
 * Presenter responsible for loading an App by id from local data
 * or from the net.
 *
 */

public class AppDetailPresenter implements AuthorityPresenterContract {
    /**
     * Receiver of load results; it may be null, and then both result paths return without doing
     * anything.
     */
    private AppSelectListener view;

    public void setView(AppSelectListener view) {
        this.view = view;
    }

    /**
     * load app by id:
     * 1. from local.
     * 2. from net if the id doesn't exist locally.
     */
    public void loadApp(final int appId, final String packageName,int appFrom , final String providerChannel) {
        // Computed once, outside the Observable, so the subscribe-time closure captures a final
        // value.
        final int from =  AppParamUtil.getRequestFrom(appFrom);
        rx.Observable.create(new rx.Observable.OnSubscribe<App>() {
            @Override
            public void call(final rx.Subscriber<? super App> subscriber) {
                //Try to load from local first
                App app = DataCenter.getInstance(AppContext.get())
                        .getLocalApps().getApp(appId);
                // A local hit completes the stream without any network request; the return keeps
                // execution from falling through to the remote call.
                if (app != null) {
                    subscriber.onNext(app);
                    subscriber.onCompleted();
                    return;
                }
                //If don't exist locally, try to load from net
                ApiClient.getInstance().getAppDetail(appId, packageName,from,providerChannel)
                        .enqueue(new Callback2<Response<DetailAppEntity>>() {
                            @Override
                            public void onSuccess(Call2<Response<DetailAppEntity>> call,
                                                  Response<DetailAppEntity> response) {
                                // A failed response and a successful one that maps to nothing
                                // usable both end in the same WebServiceConnectionException, so
                                // downstream cannot tell them apart.
                                if (ServiceProxy.isSuccess(response)) {
                                    SingleAppResp detailAppEntity = new SingleAppMapper().convertSingleApp(response);
                                    // A mapped result counts as valid only if the wrapper, its
                                    // list and a non-empty title are all present; an app with an
                                    // empty title is treated as a failure.
                                    if (detailAppEntity != null && detailAppEntity.list != null
                                            && !TextUtils.isEmpty(detailAppEntity.list.title)) {
                                        subscriber.onNext(detailAppEntity.list);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new WebServiceConnectionException());
                                    }
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<Response<DetailAppEntity>> call,
                                                  Throwable t) {
                                // Transport failures pass the original Throwable on, but the
                                // subscriber below ignores its type.
                                subscriber.onError(t);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<App>() {
                    public void deliver(App app) {
                        onAppLoaded(app);
                    }

                    @Override
                    public void onNext(App app) {
                        deliver(app);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whatever its cause, ends in view.onRefresh through
                        // onLoadError.
                        onLoadError();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void onAppLoaded(App app) {
        if (view == null) {
            return;
        }

        view.onAppSelected(app);
    }

    private void onLoadError() {
        if (view == null) {
            return;
        }

        view.onRefresh();
    }

    @Override
    public void hideAuthorityTip() {
        // Detaches the listener; a load already in flight still finishes, but the null checks in
        // onAppLoaded and onLoadError then drop its result.
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void showAuthorityTip() {
    }
}
