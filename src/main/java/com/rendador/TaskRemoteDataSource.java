/*
 * Implements TaskDataSource over the HTTP service. fetchTasks and postTask each wrap one
 * callback-based call in an Observable, then map the response entity to its domain form with a
 * fresh UserEntityDataMapper. Nothing is sent until subscription, and each subscription sends its
 * own request with the given parameter map. Both methods use the same rule for what counts as
 * success.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.usercenter.entity.PostTaskEntity;
import com.melrevik.ui.usercenter.entity.TaskEntity;
import com.melrevik.ui.usercenter.entity.mapper.UserEntityDataMapper;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class TaskRemoteDataSource implements TaskDataSource {
    @Override
    public Observable<List<UpgradeResponseData>> fetchTasks(final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(final Object o) {
                this.subscribe((Subscriber) o);
            }

            public void subscribe(final Subscriber<? super List<TaskEntity>> subscriber) {
                final Call2<Response<List<TaskEntity>>> call = ApiClient.getService().fetchTasks(params);
                call.enqueue(new Callback2<Response<List<TaskEntity>>>() {
                    @Override
                    public void onSuccess(final Call2<Response<List<TaskEntity>>> call, final Response<List<TaskEntity>> response) {
                        // Success needs both an accepted status and non-null data. A null body
                        // becomes WebServiceConnectionException here, unlike PointWallRepository,
                        // which passes it on.
                        if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(final Call2<Response<List<TaskEntity>>> call, final Throwable throwable) {
                        // Transport errors reach the subscriber unchanged, so callers can tell
                        // them apart from the WebServiceConnectionException raised for rejected
                        // responses.
                        subscriber.onError(throwable);
                    }
                });
            }
        }).map(new Func1() {
            @Override
            public Object call(final Object o) {
                return this.transform((List<TaskEntity>) o);
            }

            public List<UpgradeResponseData> transform(final List<TaskEntity> entityList) {
                // Runs on the thread that delivered onNext, since no scheduler is set here;
                // callers choose their own with subscribeOn and observeOn.
                if (entityList == null) {
                    return null;
                }
                return new UserEntityDataMapper().transformTasks(entityList);
            }
        });
    }

    @Override
    public Observable<UpgradeInfoWrapper> postTask(final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(final Object o) {
                this.subscribe((Subscriber) o);
            }

            public void subscribe(final Subscriber<? super PostTaskEntity> subscriber) {
                // Same shape as fetchTasks: one request per subscription, with the params passed
                // through as given.
                ApiClient.getService().postTask(params).enqueue(new Callback2<Response<PostTaskEntity>>() {
                    @Override
                    public void onSuccess(final Call2<Response<PostTaskEntity>> call, final Response<PostTaskEntity> response) {
                        // As in fetchTasks, an accepted status with a null PostTaskEntity counts
                        // as an error, so any UpgradeInfoWrapper that reaches subscribers comes
                        // from a real entity.
                        if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(final Call2<Response<PostTaskEntity>> call, final Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        }).map(new Func1() {
            @Override
            public Object call(final Object o) {
                return this.transform((PostTaskEntity) o);
            }

            public UpgradeInfoWrapper transform(final PostTaskEntity entity) {
                if (entity == null) {
                    return null;
                }
                return new UserEntityDataMapper().transformPostTask(entity);
            }
        });
    }

}
