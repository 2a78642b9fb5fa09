/*
 * Turns the two ApiClient calls into Observables: each subscription enqueues a fresh request, and
 * its callback ends the stream. A response that ServiceProxy.isSuccess rejects becomes a
 * WebServiceConnectionException, and a transport failure is passed on as is. A success emits one
 * item and completes: the mapped WashPackageModel for getWashPackage and the server's message for
 * postMessage.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.WashPackageEntity;
import com.melrevik.data.model.WashPackageModel;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;

import rx.Observable;
import rx.Subscriber;

public class WashPackageRepository implements WashPackageApi {
    @Override
    public Observable<WashPackageModel> getWashPackage(final String packageName) {
        return Observable.create(new Observable.OnSubscribe<WashPackageModel>() {
            @Override
            public void call(final Subscriber<? super WashPackageModel> subscriber) {
                // Nothing is sent when getWashPackage is called; the request starts only when a
                // subscriber subscribes, and subscribing twice sends it twice.
                ApiClient.getInstance().getWashPackage(packageName).enqueue(new Callback2<Response<WashPackageEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<WashPackageEntity>> call2, Response<WashPackageEntity> response) {
                        // An unsuccessful response is reported without reading its data, so the
                        // mapper never sees it.
                        if (!ServiceProxy.isSuccess(response)) {
                            subscriber.onError(new WebServiceConnectionException());
                            return;
                        }
                        // WashPackageMapper turns the response's WashPackageEntity into the model
                        // that is handed to the subscriber.
                        final WashPackageModel model = new WashPackageMapper()
                                .convertWashPackage(response.getData());
                        // Only one model is emitted, then the stream completes, like postMessage.
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call2<Response<WashPackageEntity>> call2, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        });
    }

    @Override
    public Observable<String> postMessage(final String packageName, final String message) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The second argument, called name in WashPackageApi, is sent as the message of
                // the post.
                ApiClient.getInstance().postWashPackage(packageName, message)
                        .enqueue(new Callback2<Response>() {
                            @Override
                            public void onSuccess(Call2<Response> call2, Response response) {
                                if (!ServiceProxy.isSuccess(response)) {
                                    subscriber.onError(new WebServiceConnectionException());
                                    return;
                                }
                                // Emits the server's message text rather than any data payload.
                                subscriber.onNext(response.getMessage());
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call2<Response> call2, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
            }
        });
    }
}
