/*
 * Loads a topic or a single app through ApiClient and hands the result to a TopicAppView. Each
 * loader wraps an enqueued request in an rx Observable. A non-success response or an unusable
 * mapped body becomes a WebServiceConnectionException. Each Observable subscribes on the io
 * scheduler and delivers on the main-thread scheduler. Results reach the view through helpers that
 * do nothing while no view is set, so clearing it via hideAuthorityTip silences requests still in
 * flight. Every error, whatever its type, ends in the same onLoadFailed call.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.SingleAppResp;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.ui.topic.model.TopicResponseInfo;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppParamUtil;

import rx.schedulers.Schedulers;

public class TopicAppPresenter implements AuthorityPresenterContract {

    /**
     * Set by setView and cleared by hideAuthorityTip. It may be null at any delivery, so every
     * helper checks it.
     */
    private TopicAppView view;

    public void setView(TopicAppView view) {
        this.view = view;
    }

    /**
     * Emits at most one TopicInfo, the mapped response's list, and then completes. On any failure
     * only onLoadFailed reaches the view.
     */
    public void loadTopic(final int topicId, int filterType) {
        // Converted once here and passed to getTopic as is, the same as in loadApp.
        final int type = AppParamUtil.convertType(filterType);

        rx.Observable.create(new rx.Observable.OnSubscribe<TopicInfo>() {
            @Override
            public void call(final rx.Subscriber<? super TopicInfo> subscriber) {
                ApiClient.getInstance().getTopic(topicId, type).enqueue(new Callback2<Response<TplTopicEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<TplTopicEntity>> call2, Response<TplTopicEntity> response) {
                        // A success status is not enough: a null mapping or a null list is also
                        // reported as a connection exception.
                        if (ServiceProxy.isSuccess(response)) {
                            TopicResponseInfo topic = new TopicResponseMapper().convertTopicResponseInfo(response);
                            if (topic == null || topic.list == null) {
                                subscriber.onError(new WebServiceConnectionException());
                                return;
                            }

                            subscriber.onNext(topic.list);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<TplTopicEntity>> call2, Throwable e) {
                        // A transport failure passes its own Throwable on, and the subscriber
                        // below reduces it to onLoadFailed as well.
                        subscriber.onError(e);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new rx.Subscriber<TopicInfo>() {

            // Nothing to do on completion, because the single onNext has already delivered the
            // result.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onLoadFailed();
            }

            @Override
            public void onNext(TopicInfo topicInfo) {
                onTopicLoaded(topicInfo);
            }
        });
    }

    /**
     * Follows the same flow as loadTopic for a detail request, with an empty string as the fourth
     * request argument.
     */
    public void loadApp(final int detailId, final String tokenId, int filterType) {
        final int type = AppParamUtil.convertType(filterType);

        rx.Observable.create(new rx.Observable.OnSubscribe<App>() {
            @Override
            public void call(final rx.Subscriber<? super App> subscriber) {
                ApiClient.getInstance().getAppDetail(detailId, tokenId, type, "").enqueue(new Callback2<Response<DetailAppEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<DetailAppEntity>> call2, Response<DetailAppEntity> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            SingleAppResp singleAppResp = new SingleAppMapper().convertSingleApp(response);
                            // An app with an empty title counts as a failed load even when the
                            // response reports success.
                            if (singleAppResp == null || singleAppResp.list == null || TextUtils.isEmpty(singleAppResp.list.title)) {
                                subscriber.onError(new WebServiceConnectionException());
                                return;
                            }
                            subscriber.onNext(singleAppResp.list);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<DetailAppEntity>> call2, Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new rx.Subscriber<App>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onLoadFailed();
            }

            @Override
            public void onNext(App app) {
                onAppLoaded(app);
            }
        });
    }

    /**
     * Looks up an app by id alone, with no token and no filter type conversion. The mapping and
     * checks match loadApp.
     */
    public void loadAppById(final int appId) {
        rx.Observable.create(new rx.Observable.OnSubscribe<App>() {
            @Override
            public void call(final rx.Subscriber<? super App> subscriber) {
                ApiClient.getInstance().getAppDetailById(appId).enqueue(new Callback2<Response<DetailAppEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<DetailAppEntity>> call2, Response<DetailAppEntity> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            SingleAppResp singleAppResp = new SingleAppMapper().convertSingleApp(response);
                            if (singleAppResp == null || singleAppResp.list == null || TextUtils.isEmpty(singleAppResp.list.title)) {
                                subscriber.onError(new WebServiceConnectionException());
                                return;
                            }
                            subscriber.onNext(singleAppResp.list);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<DetailAppEntity>> call2, Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new rx.Subscriber<App>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onLoadFailed();
            }

            @Override
            public void onNext(App app) {
                onAppLoaded(app);
            }
        });
    }

    /**
     * Each helper runs on the main-thread scheduler and drops the result once the view is cleared.
     */
    private void onTopicLoaded(TopicInfo topicInfo) {
        if (view == null) {
            return;
        }

        view.onTopicLoaded(topicInfo);
    }

    private void onLoadFailed() {
        if (view == null) {
            return;
        }

        view.onLoadFailed();
    }

    private void onAppLoaded(App app) {
        if (view == null) {
            return;
        }

        view.onAppLoaded(app);
    }

    /**
     * Does nothing; of the two contract methods, only hideAuthorityTip affects this presenter.
     */
    @Override
    public void showAuthorityTip() {

    }

    /**
     * Detaches the view, so requests still running finish but their results are dropped by the
     * helpers' null checks.
     */
    @Override
    public void hideAuthorityTip() {
        this.view = null;
    }
}
