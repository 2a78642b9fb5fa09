/*
 * Wraps one gift-list HTTP call in an Observable. The call object is built when fetchGifts runs
 * but is enqueued only when the Observable is subscribed. A successful reply emits its data once
 * and completes. An unsuccessful reply becomes a WebServiceConnectionException, and a transport
 * failure is passed on unchanged as the error.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.mygame.model.GiftListResponseData;

public class GiftRepositoryImpl implements GiftRepository {
    @Override
    public rx.Observable<GiftListResponseData> fetchGifts(String json) {
        final Call2<Response<GiftListResponseData>> call = ApiClient.getService().getGiftList(json);
        return rx.Observable.create(new rx.Observable.OnSubscribe<GiftListResponseData>() {
            @Override
            public void call(rx.Subscriber<? super GiftListResponseData> subscriber) {
                call.enqueue(new Callback2<Response<GiftListResponseData>>() {
                    @Override
                    public void onSuccess(Call2<Response<GiftListResponseData>> call, Response<GiftListResponseData> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            // The data is emitted as it is, even when null; GiftPresenter treats a
                            // null result as a failure.
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<GiftListResponseData>> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        });
    }
}
