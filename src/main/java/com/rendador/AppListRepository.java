/*
 * Turns two app-list web calls into RxJava Observables that emit one List<App>. Each method
 * converts the caller's sort type once. On every subscription it enqueues a fresh request, whose
 * callback emits the response data and completes, or signals an error. A map step then converts
 * the page bean's entries to App models with AppConverter.Builder. Both methods share this shape
 * and differ only in the API call and its arguments.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.util.AppParamUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AppListRepository implements AppListSource {

    @Override
    public Observable<List<App>> fetchAppListFiltered(final String keyword, final String category,
                                                 final int page, final int pageSize, int sortType) {

        // Converted once, when the method is called, so every subscription to the returned
        // Observable sends the same API sort value.
        final int apiSortType = AppParamUtil.convertSortType(sortType);
        // Nothing is sent until something subscribes, and each subscriber triggers its own
        // enqueue, so subscribing twice issues two requests.
        return Observable.create(new Observable.OnSubscribe<PageListBean<ListAppEntity>>() {
            @Override
            public void call(final Subscriber<? super PageListBean<ListAppEntity>> subscriber) {
                ApiHolder.getApi().getSoftListByTag(keyword, category, page, pageSize, apiSortType)
                        .enqueue(new Callback2<PageListResponse<ListAppEntity>>() {
                            @Override
                            public void onSuccess(Call2<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                                // A response that ServiceProxy.isSuccess rejects still arrived,
                                // but it is reported as WebServiceConnectionException, so
                                // subscribers see one error type for server-side failures;
                                // transport failures reach onFailure with their own Throwable.
                                if (ServiceProxy.isSuccess(response)) {
                                    subscriber.onNext(response.getData());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<PageListResponse<ListAppEntity>> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
            }
        })
        .map(new Func1<PageListBean<ListAppEntity>, List<App>>() {
            @Override
            public List<App> call(PageListBean<ListAppEntity> pageListBean) {
                // A null page bean maps to a null list rather than an error, so onNext can receive
                // null.
                if (pageListBean != null) {
                    return new AppConverter.Builder().convert(pageListBean.getList());
                }
                return null;
            }
        });
    }

    @Override
    public Observable<List<App>> fetchAppList(final String keyword, int sortType) {

        final int apiSortType = AppParamUtil.convertSortType(sortType);
        return Observable.create(new Observable.OnSubscribe<PageListBean<ListAppEntity>>() {
            @Override
            public void call(final Subscriber<? super PageListBean<ListAppEntity>> subscriber) {
                // Unlike fetchAppListFiltered, this call takes only the keyword and the sort
                // value, with no category or paging arguments.
                ApiHolder.getApi().getSoftListByCate(keyword, apiSortType)
                        .enqueue(new Callback2<PageListResponse<ListAppEntity>>() {
                            @Override
                            public void onSuccess(Call2<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                                if (ServiceProxy.isSuccess(response)) {
                                    subscriber.onNext(response.getData());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<PageListResponse<ListAppEntity>> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
            }
        })
                .map(new Func1<PageListBean<ListAppEntity>, List<App>>() {
                    @Override
                    public List<App> call(PageListBean<ListAppEntity> pageListBean) {
                        if (pageListBean != null) {
                            return new AppConverter.Builder().convert(pageListBean.getList());
                        }
                        return null;
                    }
                });
    }
}
