/*
 * Network-backed AdDataSource that wraps callback-based HTTP calls in RxJava Observables, so
 * nothing is requested until subscription. fetchAdResponse enqueues the page call for the
 * configured page and converts a successful payload through AdResponseConverter. fetchKuyuAds
 * builds a call for the caller's cursor and emits its data unconverted. On success each stream
 * emits one value and then completes. A response not judged successful, or a transport failure,
 * ends in onError instead.
 */
package com.rendador;

import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.infostream.data.http.InfoStreamTApier;
import com.melrevik.ui.infostream.model.AdEntity;
import com.melrevik.ui.infostream.model.AdResponse;
import com.melrevik.ui.infostream.model.InfoStreamAdBean;
import com.melrevik.ui.infostream.model.KuyuAdResponse;

public class NetworkAdDataSource implements AdDataSource {

    /**
     * Created lazily on the first subscription and kept afterwards, so later subscriptions enqueue
     * the same call object again.
     */
    private AbsPageCall<InfoStreamAdBean<AdEntity>> pageCall;
    /**
     * Fixed at construction; every ad list request from this instance uses this page number.
     */
    private int pageNo;

    public NetworkAdDataSource(final int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public rx.Observable<AdResponse> fetchAdResponse() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<AdResponse>() {
            @Override
            public void call(final rx.Subscriber<? super AdResponse> subscriber) {
                if (pageCall == null) {
                    pageCall = InfoStreamTApier.get().getInfoStreamAdList(pageNo);
                }
                pageCall.enqueuePage(new Callback2<AbsPageListResponse<InfoStreamAdBean<AdEntity>>>() {
                    @Override
                    public void onSuccess(final Call2<AbsPageListResponse<InfoStreamAdBean<AdEntity>>> call, final AbsPageListResponse<InfoStreamAdBean<AdEntity>> response) {
                        // Success is judged by ServiceProxy; any other response is turned into an
                        // error rather than an empty result.
                        boolean isSuccess = ServiceProxy.isSuccess(response);
                        if (isSuccess) {
                            AdResponseConverter converter = new AdResponseConverter();
                            // The converter returns null for null data, so the emitted value can
                            // be null.
                            AdResponse adResponse = converter.toAdResponse(response.getData());
                            subscriber.onNext(adResponse);
                            subscriber.onCompleted();
                        } else {
                            // The exception has no message or cause, so subscribers cannot see why
                            // the response was rejected.
                            subscriber.onError(new RuntimeException());
                        }
                    }

                    @Override
                    public void onFailure(final Call2<AbsPageListResponse<InfoStreamAdBean<AdEntity>>> call, final Throwable t) {
                        // Transport failures reach the subscriber unchanged.
                        subscriber.onError(t);
                    }
                });
            }
        });
    }

    @Override
    public rx.Observable<KuyuAdResponse> fetchKuyuAds(final int cursor) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<KuyuAdResponse>() {
            @Override
            public void call(final rx.Subscriber<? super KuyuAdResponse> subscriber) {
                // Unlike fetchAdResponse, this builds a new call on every subscription, so the
                // cursor can differ each time.
                InfoStreamTApier
                        .get()
                        .getKuyuAdList(DownloadCountFormatter.format(), "1", "8.1", cursor)
                        .enqueue(new Callback2<Response<KuyuAdResponse>>() {
                            @Override
                            public void onSuccess(final Call2<Response<KuyuAdResponse>> call, final Response<KuyuAdResponse> response) {
                                boolean isSuccess = ServiceProxy.isSuccess(response);
                                if (isSuccess) {
                                    KuyuAdResponse adResponse = response.getData();
                                    subscriber.onNext(adResponse);
                                    subscriber.onCompleted();
                                } else {
                                    // A rejected response becomes a bare RuntimeException, as in
                                    // fetchAdResponse.
                                    subscriber.onError(new RuntimeException());
                                }
                            }

                            @Override
                            public void onFailure(final Call2<Response<KuyuAdResponse>> call, final Throwable t) {
                                subscriber.onError(t);
                            }
                        });
            }
        });
    }
}
