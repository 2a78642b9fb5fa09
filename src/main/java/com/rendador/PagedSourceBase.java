/*
 * Turns a subclass-supplied PageCall into an Rx observable of pages. The PageCall is kept between
 * fetches, so each fetch asks it for its next page; it is rebuilt for a first-page fetch or when
 * none exists yet. The request starts only when the returned observable is subscribed.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;

/**
 * description: 分页数据源的基类，子类提供具体的分页请求
 */
public abstract class PagedSourceBase<T> implements PagedSource<T>
{

    /**
     * Shared across fetches; replacing it restarts paging.
     */
    PageCall<T> pageCall;

    public abstract PageCall<T> createCall();

    @Override
    public rx.Observable<PageListBean<T>> fetchPage(boolean isFirstPage)
    {
        // e.g. fetchPage(true) followed by fetchPage(false) twice uses one call object for all
        // three requests, and another fetchPage(true) discards it.
        if (isFirstPage || pageCall == null)
            pageCall = createCall();

        return rx.Observable.create(new rx.Observable.OnSubscribe<PageListBean<T>>()
        {
            @Override
            public void call(final rx.Subscriber<? super PageListBean<T>> subscriber)
            {
                // pageCall is read at subscription time, not when fetchPage ran, so a newer
                // fetchPage(true) made before subscribing changes which call is used.
                pageCall.enqueueNextPage(new Callback2<PageListResponse<T>>()
                {
                    @Override
                    public void onSuccess(Call2<PageListResponse<T>> call, PageListResponse<T> response)
                    {
                        // Responses that fail ServiceProxy.isSuccess become a
                        // WebServiceConnectionException instead of a page.
                        if (ServiceProxy.isSuccess(response))
                        {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        }
                        else
                        {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<PageListResponse<T>> call, Throwable e)
                    {
                        // Transport failures keep their original Throwable.
                        subscriber.onError(e);
                    }
                });
            }
        });
    }
}
