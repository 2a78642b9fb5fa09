/*
 * Fetches hot search words through ApiClient's service as an RxJava OnSubscribe. A successful,
 * non-empty list goes to the subscriber as one onNext followed by onCompleted. Any other answer,
 * or a transport failure, ends in onError.
 */
package com.rendador

import com.melrevik.data.exception.WebServiceConnectionException
import com.melrevik.data.model.HotSearchWord
import com.melrevik.library.http.Call2
import com.melrevik.library.http.Callback2
import com.melrevik.library.http.ServiceProxy
import com.melrevik.library.http.bean.ListResponse
import rx.Observable
import rx.Subscriber

internal object HotSearchFetcher : Observable.OnSubscribe<List<HotSearchWord>> {
  override fun call(subscriber: Subscriber<in List<HotSearchWord>>) {
    val apiService = ApiClient.get()
    val call = apiService.getHotWords()
    call.enqueue(object : Callback2<ListResponse<HotSearchWord>> {
      override fun onSuccess(
        call: Call2<ListResponse<HotSearchWord>>,
        response: ListResponse<HotSearchWord>?
      ) {
        // An empty word list counts as a failed request
        if (ServiceProxy.isSuccess(response) && response?.data != null && response.data.list != null && !response.data.list.isEmpty()) {
          subscriber.onNext(response.data.list)
          subscriber.onCompleted()
        } else {
          // A failed status, null data or a null or empty list all become the same
          // WebServiceConnectionException.
          subscriber.onError(WebServiceConnectionException())
        }
      }

      // Transport errors are passed on unchanged.
      override fun onFailure(call: Call2<ListResponse<HotSearchWord>>, e: Throwable) {
        subscriber.onError(e)
      }
    })
  }
}
