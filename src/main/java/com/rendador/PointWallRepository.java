/*
 * Turns the callback-based point wall request into an RxJava Observable and maps the returned
 * entity to a PointWall model. The request is sent inside the OnSubscribe, so nothing goes out
 * until someone subscribes, and each subscription issues its own call.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.usercenter.entity.PointWallEntity;
import com.melrevik.ui.usercenter.entity.mapper.PointWallMapper;
import com.melrevik.ui.usercenter.model.PointWall;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PointWallRepository {
    public Observable<PointWall> fetchPointWall() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(final Object o) {
                this.subscribe((Subscriber) o);
            }

            public void subscribe(final Subscriber<? super PointWallEntity> subscriber) {
                final Call2<Response<PointWallEntity>> pointWall = ApiClient.getService().getPointWall();
                pointWall.enqueue(new Callback2<Response<PointWallEntity>>() {
                    @Override
                    public void onSuccess(final Call2<Response<PointWallEntity>> call, final Response<PointWallEntity> response) {
                        // Only a response that ServiceProxy.isSuccess accepts emits data and then
                        // completion. Any other reply, and any transport failure, ends the stream
                        // with onError, so each path ends in one terminal event.
                        if (ServiceProxy.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(final Call2<Response<PointWallEntity>> call, final Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        }).map(new Func1() {
            @Override
            public Object call(final Object o) {
                return this.transform((PointWallEntity) o);
            }

            public PointWall transform(final PointWallEntity entity) {
                // Only the status is checked above, so the data may be null even on success. It is
                // passed on as a null PointWall, which TaskListPresenter treats as a failed load.
                if (entity == null) {
                    return null;
                }
                return new PointWallMapper().toModel(entity);
            }
        });
    }
}
