/*
 * Wraps one asynchronous recommendation-ad request in an RxJava Observable. Each subscription
 * enqueues a new request, and its callback either emits the data once and completes, or signals an
 * error.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.detail.model.DetailRecommendAdData;

import rx.Observable;
import rx.Subscriber;

public class RecommendAdFetcher {


    public Observable<DetailRecommendAdData> fetchRecommendAds() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                // OnSubscribe is raw, so the subscriber arrives as Object and is cast back here.
                fetch((Subscriber<? super DetailRecommendAdData>) o);
            }

            public void fetch(final Subscriber<? super DetailRecommendAdData> subscriber) {
                ApiClient.getInstance()
                        .getDetailRecommendAds(1)
                        .enqueue(new Callback2<Response<DetailRecommendAdData>>() {
                            @Override
                            public void onSuccess(Call2<Response<DetailRecommendAdData>> call, Response<DetailRecommendAdData> response) {
                                if (ServiceProxy.isSuccess(response)) {
                                    DetailRecommendAdData bean = response.getData();
                                    // A successful response without data or with an empty ad list
                                    // counts as an error, so subscribers never receive an empty
                                    // list.
                                    if (bean == null || bean.adList == null || bean.adList.isEmpty()) {
                                        subscriber.onError(new WebServiceConnectionException());
                                    } else {
                                        // Exactly one value, then completion.
                                        subscriber.onNext(bean);
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<Response<DetailRecommendAdData>> call, Throwable t) {
                                // Transport failures pass the original throwable through
                                // unchanged.
                                subscriber.onError(t);
                            }
                        });
            }
        });
    }

}
