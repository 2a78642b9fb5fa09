/*
 * Wraps the callback-based gift detail request in an Rx observable. The request is created when
 * fetchDetail runs, carrying the current account's user info, but it is only enqueued on
 * subscription. A successful response emits its data and completes; any failure reaches the
 * subscriber as an error.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.GiftDetailInfo;

/**
 * description: 礼包详情数据接口的实现
 */
public class GiftDetailApiImpl implements GiftDetailApi
{
    @Override
    public rx.Observable<GiftDetailInfo> fetchDetail(int softId, String giftId)
    {
        // Created before subscription, so the user info sent is whatever was current when
        // fetchDetail was called.
        final Call2<Response<GiftDetailInfo>> request = ApiClient.getInstance()
                .getGiftDetail(softId, giftId, Account.getExistedInstance().getUserInfo(2, AppContext.AppContext()));

        return rx.Observable.create(new rx.Observable.OnSubscribe<GiftDetailInfo>()
        {
            @Override
            public void call(final rx.Subscriber<? super GiftDetailInfo> subscriber)
            {
                request.enqueue(new Callback2<Response<GiftDetailInfo>>()
                {
                    @Override
                    public void onSuccess(Call2<Response<GiftDetailInfo>> call, Response<GiftDetailInfo> response)
                    {
                        // ServiceProxy.isSuccess separates accepted responses from delivered but
                        // rejected ones; a rejected response is reported as a
                        // WebServiceConnectionException rather than as data.
                        if (ServiceProxy.isSuccess(response))
                        {
                            subscriber.onNext(response.getData());
                            // Exactly one value is expected, so the stream completes right after
                            // it.
                            subscriber.onCompleted();
                        }
                        else
                        {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<GiftDetailInfo>> call, Throwable e)
                    {
                        // Network failures keep their original Throwable.
                        subscriber.onError(e);
                    }
                });
            }
        });
    }
}
