/*
 * Loads the recommended app list and exposes it as an Observable of AppListDatas. Each
 * subscription enqueues its own request through ApiHolder's API. The request callback emits the
 * single page response and completes, or passes the failure to onError. A map step then converts
 * the response with AppConverter.Builder, so subscribers only ever see AppListDatas.
 */
package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.AppListDatas;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.bean.PageListResponse;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AppListLoader2 implements AppListSource {

    @Override
    public Observable<AppListDatas> loadAppList() {

        // Observable.create wraps the enqueue callback, so no request is sent until something
        // subscribes.
        return Observable.create(new Observable.OnSubscribe<PageListResponse<ListAppEntity>>() {
            @Override
            public void call(final Subscriber<? super PageListResponse<ListAppEntity>> subscriber) {
                ApiHolder.getApi().getSoftListByRecom("az_xxyy").enqueue(new Callback2<PageListResponse<ListAppEntity>>() {
                    @Override
                    public void onSuccess(Call2<PageListResponse<ListAppEntity>> call2, PageListResponse<ListAppEntity> response) {
                        subscriber.onNext(response);
                        // onCompleted right after onNext makes this a one-item stream.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call2<PageListResponse<ListAppEntity>> call2, Throwable t) {
                        // A failure skips the map below, so subscribers receive the request's
                        // Throwable unchanged.
                        subscriber.onError(t);
                    }
                });
            }
        }).map(new Func1<PageListResponse<ListAppEntity>, AppListDatas>() {
            @Override
            public AppListDatas call(PageListResponse<ListAppEntity> response) {
                // Runs on whichever thread delivers onSuccess, because map executes where onNext
                // is called.
                return convert(response);
            }

            private AppListDatas convert(PageListResponse<ListAppEntity> response) {
                return new AppConverter.Builder().convert(response);
            }
        });

    }
}
