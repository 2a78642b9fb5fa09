/*
 * Bridges the callback-based hot gift request to an Rx observable. Unlike the gift code and detail
 * requests, it sends no user info. The request is built when fetchHotGifts is called and enqueued
 * on subscription. The subscriber gets either the data followed by completion, or an error.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.account.model.HotGiftList;

/**
 * description: 热门礼包数据接口的实现
 */
public class HotGiftApiImpl implements HotGiftApi
{
    @Override
    public rx.Observable<HotGiftList> fetchHotGifts()
    {
        // Built before subscription and captured by the anonymous subscriber below.
        final Call2<Response<HotGiftList>> request = ApiClient.getInstance().getHotGifts();
        return rx.Observable.create(new rx.Observable.OnSubscribe<HotGiftList>()
        {
            @Override
            public void call(final rx.Subscriber<? super HotGiftList> subscriber)
            {
                request.enqueue(new Callback2<Response<HotGiftList>>()
                {
                    @Override
                    public void onSuccess(Call2<Response<HotGiftList>> call, Response<HotGiftList> response)
                    {
                        // Responses that arrive but fail ServiceProxy.isSuccess are turned into a
                        // WebServiceConnectionException instead of being emitted.
                        if (ServiceProxy.isSuccess(response))
                        {
                            subscriber.onNext(response.getData());
                            // One value per request, so the stream completes right away.
                            subscriber.onCompleted();
                        }
                        else
                        {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<HotGiftList>> call, Throwable e)
                    {
                        // Transport errors are forwarded as they are.
                        subscriber.onError(e);
                    }
                });
            }
        });
    }
}
