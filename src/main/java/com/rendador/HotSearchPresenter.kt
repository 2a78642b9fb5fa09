/*
 * Loads hot search words for a HotSearchListener. The network fetch runs on the IO scheduler and
 * delivers on the main-thread scheduler, then caches the list to a file and shows it. If the fetch
 * errors, the words are read back from that cache file instead, and a cache error is dropped
 * silently. Clearing view through hideAuthorityTip makes later results vanish.
 */
package com.rendador

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrevik.data.exception.WebServiceConnectionException
import com.melrevik.data.model.HotSearchWord
import com.melrevik.ui.home.view.HotSearchListener
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

class HotSearchPresenter : AuthorityPresenterContract {
  /**
   * The save and load paths both append this name to the cache directory, so they must agree on
   * it.
   */
  val hotSearchCacheName = ".hotSearchWord"

  private val firstLaunchTopicKey = "fist_launch_topic_has_shown"

  var view : HotSearchListener? = null

  override fun showAuthorityTip() {}

  override fun hideAuthorityTip() {
    view = null;
  }

  fun init() {}

  fun loadHotSearchWords() {
    Observable.create(HotSearchFetcher)
      .observeOn(MainThreadScheduler.get())
      .subscribeOn(Schedulers.io())
      .subscribe(object : Subscriber<Any>() {
        override fun onCompleted() {
        }
        // Falls back to the cached words when the request fails
        override fun onError(e: Throwable) {
          loadCachedHotSearchWords()
        }
        override fun onNext(o: Any) {
          // The cast is unchecked; HotSearchFetcher only emits List<HotSearchWord>.
          val hotSearchWords = o as List<HotSearchWord>
          // Caching comes before showing, but the write itself runs later on BackgroundExecutor.
          saveHotSearchWords(hotSearchWords)
          showHotSearchWords(hotSearchWords)
        }
      })
  }

  fun loadCachedHotSearchWords() {
    Observable.create(object : Observable.OnSubscribe<List<HotSearchWord>> {
      override fun call(subscriber: Subscriber<in List<HotSearchWord>>) {
        try {
          val hotSearchWordStr = FileUtils.readFile(FileUtils.getCacheDir() + hotSearchCacheName)
          // A null or empty file counts as a cache miss and is reported as an error, which the
          // subscriber below ignores.
          if (!TextUtils.isEmpty(hotSearchWordStr)) {
            // TypeToken keeps the element type, so Gson builds HotSearchWord objects rather than
            // generic maps.
            val type: TypeToken<List<HotSearchWord>> = object : TypeToken<List<HotSearchWord>>() {}
            subscriber.onNext(Gson().fromJson(hotSearchWordStr, type.type))
            subscriber.onCompleted()
          } else {
            subscriber.onError(WebServiceConnectionException())
          }
        } catch (e: Exception) {
          subscriber.onError(e)
        }
      }
    })
      .observeOn(MainThreadScheduler.get())
      .subscribeOn(Schedulers.io())
      .subscribe(object : Subscriber<Any>() {
        override fun onCompleted() {
        }
        override fun onError(e: Throwable) {
        }
        override fun onNext(o: Any) {
          showHotSearchWords(o as List<HotSearchWord>)
        }
      })
  }

  fun saveHotSearchWords(hotSearchWords: List<HotSearchWord>?) {
    BackgroundExecutor.execute(Runnable {
      // A null or empty list is never written, so an earlier cache survives.
      if (hotSearchWords != null && !hotSearchWords.isEmpty()) {
        FileUtils.writeFile(FileUtils.getCacheDir() + hotSearchCacheName, Gson().toJson(hotSearchWords))
      }
    })
  }

  fun showHotSearchWords(hotSearchWords: List<HotSearchWord>?) {
    if (view != null) {
      view?.onHotSearchWords(hotSearchWords)
    }
  }
}
