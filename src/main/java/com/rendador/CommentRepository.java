/*
 * Fetches pages of comments and posts comments through ApiClient's service, turning each
 * asynchronous Callback2 result into an rx Observable. getComments keeps one paging call across
 * invocations. The first call, or a call with a new type, builds a fresh request at the given
 * page, and later calls with the same type ask the stored call for its next page. lastType records
 * the type of the last successful load, and it decides both whether the call is reused and whether
 * a failure drops it.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.CommentData;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CommentRepository implements CommentRepo {

    /**
     * This starts at 0, but a first request with type 0 still builds a new call because pageCall
     * is null.
     */
    private int lastType;
    /**
     * The call is reused across getComments calls of the same type, and setting it to null makes
     * the next request start over.
     */
    private AbsPageCall<CommentData<CommentDetailInfo>> pageCall;
    /**
     * The callback is replaced on every subscription, and each enqueue receives whichever callback
     * is current at that moment.
     */
    private Callback2<AbsPageListResponse<CommentData<CommentDetailInfo>>> callback;

    @Override
    public Observable<CommentData<CommentDetailInfo>> getComments(final int type,
                                                                  int page,
                                                                  final int softId,
                                                                  final String extraInfo,
                                                                  String lastData) {
        return Observable.create(new Observable.OnSubscribe<CommentData<CommentDetailInfo>>() {
            @Override
            public void call(final Subscriber<? super CommentData<CommentDetailInfo>> subscriber) {
                callback = new Callback2<AbsPageListResponse<CommentData<CommentDetailInfo>>>() {
                    @Override
                    public void onSuccess(Call2<AbsPageListResponse<CommentData<CommentDetailInfo>>> request, AbsPageListResponse<CommentData<CommentDetailInfo>> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            // The type is recorded only on success, so a later request with this
                            // type pages onward from the stored call.
                            lastType = type;
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            // A failed first load for a new type clears pageCall, so the next
                            // request rebuilds it. A failure while paging the same type keeps the
                            // call for the next enqueuePage.
                            if (lastType != type) {
                                pageCall = null;
                            }
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<AbsPageListResponse<CommentData<CommentDetailInfo>>> request, Throwable throwable) {
                        if (lastType != type) {
                            pageCall = null;
                        }
                        subscriber.onError(throwable);
                    }
                };

                // Example: after a successful type 1 load, a type 2 request builds a new call from
                // softId, type and extraInfo, and starts at the given page with lastData. A second
                // type 2 request then uses enqueuePage. The page and lastData arguments are read
                // only on this branch.
                if (pageCall == null || lastType != type) {
                    Map<String, String> params = new HashMap<>();
                    params.put("softId", "" + softId);
                    params.put("type", "" + type);
                    params.put("extraInfo", extraInfo);
                    pageCall = ApiClient.getService().getComments(params);
                    pageCall.enqueuePageAt(page, lastData, callback);
                } else {
                    pageCall.enqueuePage(callback);
                }
            }
        });
    }

    @Override
    public Observable<Integer> postComment(final CommentDetailInfo comment, boolean upgrade, int softId, String packageName, int sourceFrom, String extraInfo) {
        // A null comment returns an Observable that fails with NullPointerException on subscribe,
        // so the caller gets the error through onError rather than as a throw here.
        if (comment == null) {
            return Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    subscriber.onError(new NullPointerException());
                }
            });
        }
        Map<String, String> params = new HashMap<>();
        params.put("softId", "" + softId);
        params.put("mark", "" + comment.type);
        if (upgrade) {
            params.put("comment", "");
        } else {
            params.put("comment", comment.comment);
        }
        params.put("deviceInfo", DownloadCountFormatter.getDeviceInfo(AppContext.getContext()));
        params.put("uname", comment.uname);
        params.put("packageName", packageName);
        params.put("sourceFrom", "" + sourceFrom);
        params.put("extraInfo", extraInfo);
        params.put("uid", Account.getExistedInstance().getUserInfo(2, AppContext.getContext()));
        // The call is built when postComment runs, but it is enqueued only when the Observable is
        // subscribed.
        final Call2<Response> call = ApiClient.getService().postComment(params);
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                call.enqueue(new Callback2<Response>() {
                    @Override
                    public void onSuccess(Call2<Response> request, Response response) {
                        // Any non-null response emits its code whatever the value, which leaves
                        // judging success to the subscriber. A null response becomes
                        // WebServiceConnectionException.
                        if (response != null) {
                            subscriber.onNext(response.getCode());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response> request, Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        });
    }
}
