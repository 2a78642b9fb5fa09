/*
 * Adapts the callback-based gift code request to an Rx observable. The request is built once, when
 * fetchGiftCode is called, with the current user info. It is enqueued only when the observable is
 * subscribed. The callback then emits the data and completes, or signals an error.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.GiftCode;

/**
 * description: 礼包码数据接口的实现
 */
public class GiftCodeApiImpl implements GiftCodeApi
{
    @Override
    public rx.Observable<GiftCode> fetchGiftCode(int softId, String giftId)
    {
        // Built eagerly, so user info is captured at call time, not at subscription.
        final Call2<Response<GiftCode>> request = ApiClient.getInstance()
                .getGiftCode(softId, giftId, Account.getExistedInstance().getUserInfo(2, AppContext.AppContext()));

        return rx.Observable.create(new rx.Observable.OnSubscribe<GiftCode>()
        {
            @Override
            public void call(final rx.Subscriber<? super GiftCode> subscriber)
            {
                request.enqueue(new Callback2<Response<GiftCode>>()
                {
                    @Override
                    public void onSuccess(Call2<Response<GiftCode>> call, Response<GiftCode> response)
                    {
                        // A delivered response can still be a service-level failure;
                        // ServiceProxy.isSuccess decides, and a rejected one becomes a
                        // WebServiceConnectionException so subscribers see a single error path.
                        if (ServiceProxy.isSuccess(response))
                        {
                            subscriber.onNext(response.getData());
                            // Completion follows the single emitted value.
                            subscriber.onCompleted();
                        }
                        else
                        {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<GiftCode>> call, Throwable e)
                    {
                        // Transport failures pass their original Throwable through unchanged.
                        subscriber.onError(e);
                    }
                });
            }
        });
    }
}
