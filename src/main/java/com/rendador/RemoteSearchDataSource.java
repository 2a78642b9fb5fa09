/*
 * Fetches search data from the network and from local stores, wrapping each operation in an RxJava
 * Observable whose work starts only when it is subscribed. Hot recommendations, suggestions and
 * result pages use blocking execute calls, so they run on the subscribing thread. Successful hot
 * recommendations are copied into the HotRecommendCache through a doOnNext hook. History reads and
 * writes go through a SearchHistoryManager held by this instance. The floating activity comes from
 * DataCenter, or, when DataCenter has none, from an asynchronous request whose result is stored in
 * DataCenter first.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.CurrentActivityData;
import com.melrevik.data.model.FloatActData;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.http.exception.ConvertException;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.search.SearchHistoryManager;
import com.melrevik.ui.search.cache.HotRecommendCache;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchSuggestionListEntity;
import com.melrevik.ui.search.model.HistoryWord;
import com.melrevik.ui.search.model.SearchHistoryEntry;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class RemoteSearchDataSource implements SearchDataSource {
    private final HotRecommendCache cache;
    /**
     * Each instance creates its own manager, and both history methods go through it.
     */
    private final SearchHistoryManager historyManager = new SearchHistoryManager();

    public RemoteSearchDataSource(HotRecommendCache cache) {
        this.cache = cache;
    }

    @Override
    public Observable<HotRecommendEntity> getHotRecommend() {
        // Nothing is requested until subscription, and each new subscription repeats the request.
        return
                Observable.create(new Observable.OnSubscribe<HotRecommendEntity>() {
                    @Override
                    public void call(Subscriber<? super HotRecommendEntity> subscriber) {
                        try {
                            Response<HotRecommendEntity> response =
                                    ApiClient.getApi().getHotRecommendCall().execute();
                            // A response that fails ServiceProxy.isSuccess becomes an error
                            // carrying the server message, and nothing is emitted or cached.
                            if (ServiceProxy.isSuccess(response)) {
                                subscriber.onNext(response.getData());
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException(response
                                        .getMessage()));
                            }
                        } catch (IOException | ConvertException e) {
                            // Transport and parsing failures are replaced by a
                            // WebServiceConnectionException without a message, so the original
                            // exception reaches only the log through printStackTrace.
                            subscriber.onError(new WebServiceConnectionException());
                            e.printStackTrace();
                        }
                    }
                })
                        .doOnNext(cacheHotRecommend);
    }

    /**
     * Initialized with the other instance fields during construction, so it is set before
     * getHotRecommend can be called even though it is declared after that method.
     */
    private final Action1<HotRecommendEntity> cacheHotRecommend =
            new Action1<HotRecommendEntity>() {

                @Override
                public void call(HotRecommendEntity entity) {
                    saveToCache(entity);
                }

                private void saveToCache(HotRecommendEntity entity) {
                    cache.save(entity);
                }
            };

    @Override
    public Observable<List<HistoryWord>> getHistoryWords() {
        return Observable.create(new Observable.OnSubscribe<List<HistoryWord>>() {
            @Override
            public void call(Subscriber<? super List<HistoryWord>> subscriber) {
                // The manager decides the order, and the emitted list keeps it.
                List<String> historyList = historyManager.getSortedHistory();
                List<HistoryWord> historys = new ArrayList<>();
                for (String history : historyList) {
                    HistoryWord historyWord = new HistoryWord();
                    try {
                        // Stored entries are URL-decoded with the platform default charset, so a
                        // stored "hot%20games" yields the key "hot games". An entry that throws
                        // UnsupportedEncodingException is logged and left out of the list.
                        historyWord.key = URLDecoder.decode(history, Charset.defaultCharset().name());
                        historys.add(historyWord);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The emptiness check is on the stored strings, so having no stored history at all
                // ends in a "no history word" error rather than an empty list.
                if (historyList.size() > 0) {
                    subscriber.onNext(historys);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("no history word"));
                }
            }
        });
    }

    @Override
    public Observable<Void> saveHistory(final String title) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Null or empty titles are ignored. Any other title is stored with the current
                // time in milliseconds as its timestamp.
                if (!TextUtils.isEmpty(title)) {
                    historyManager.addHistoryItem(new SearchHistoryEntry(title, System.currentTimeMillis()));
                }
                // No item is ever emitted, matching the Void type, so callers observe only
                // completion.
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<ActItem> getFloatAct() {
        return Observable.create(new Observable.OnSubscribe<ActItem>() {
            @Override
            public void call(Subscriber<? super ActItem> subscriber) {
                // Float data already held by DataCenter is used directly, and no request is made.
                FloatActData floatActData = DataCenter.getInstance(AppContext.getInstance()).getFloatActData();
                if (floatActData != null) {
                    ActItem floatInfoEntity = floatActData.getFloatData(7);
                    subscriber.onNext(floatInfoEntity);
                    subscriber.onCompleted();
                } else {
                    // The request is enqueued and call returns at once. The subscriber is
                    // signalled later, from the callback.
                    ApiClient.getApi().getCurrentActivity().enqueue(new SimpleCallback<Response<CurrentActivityData>>() {
                        @Override
                        public void onSuccess(Call2<Response<CurrentActivityData>> call, Response<CurrentActivityData> response) {
                            if (ServiceProxy.isSuccess(response)) {
                                final CurrentActivityData result = response.getData();
                                // A successful response with no data or no activity list is still
                                // reported as an error.
                                if (result == null || result.list == null) {
                                    subscriber.onError(new WebServiceConnectionException());
                                } else {
                                    // The activity list is stored in DataCenter first, so the
                                    // float data read on the next line is taken from DataCenter
                                    // after the update.
                                    DataCenter.getInstance(AppContext.getInstance()).setActivities(result.list);
                                    FloatActData floatActData = DataCenter.getInstance(AppContext.getInstance()).getFloatActData();
                                    ActItem floatInfoEntity = floatActData.getFloatData(7);
                                    subscriber.onNext(floatInfoEntity);
                                    subscriber.onCompleted();
                                }
                            } else {
                                subscriber.onError(new WebServiceConnectionException());
                            }
                        }

                        @Override
                        public void onFailure(Call2<Response<CurrentActivityData>> call, Throwable t) {
                            // Request failures are passed through unchanged, unlike the wrapped
                            // errors on the other paths.
                            subscriber.onError(t);
                        }
                    });
                }
            }
        });
    }

    @Override
    public Observable<SearchSuggestionListEntity> getSuggestions(final String query) {
        return Observable.create(new Observable.OnSubscribe<SearchSuggestionListEntity>() {
            @Override
            public void call(Subscriber<? super SearchSuggestionListEntity> subscriber) {
                try {
                    Response<SearchSuggestionListEntity> response = ApiClient.getApi()
                            .getSuggestionsCall(query).execute();
                    if (ServiceProxy.isSuccess(response)) {
                        SearchSuggestionListEntity result = response.getData();
                        if (result != null) {
                            // The query is written onto the result so that the suggestion mapper
                            // in SearchRepositoryImpl can copy it into the result keyword.
                            result.keyword = query;
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } else {
                            // A successful response without data ends in a plain Throwable with
                            // the message "no suggestion".
                            subscriber.onError(new Throwable("no suggestion"));
                        }
                    } else {
                        subscriber.onError(new WebServiceConnectionException(response.getMessage()));
                    }
                } catch (IOException | ConvertException e) {
                    subscriber.onError(new WebServiceConnectionException());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<AbsPageListResponse<SearchListEntity>> search(final AbsPageCall<SearchListEntity> call) {
        return Observable.create(new Observable.OnSubscribe<AbsPageListResponse<SearchListEntity>>() {

            @Override
            public void call(Subscriber<? super AbsPageListResponse<SearchListEntity>> subscriber) {
                // A null page call ends in an error rather than an empty page.
                if (call != null) {
                    try {
                        // The request itself is defined by the caller's AbsPageCall. This method
                        // only checks and forwards its response.
                        AbsPageListResponse<SearchListEntity> response = call.executePage();
                        // A null response and a failed response both end in errors, but only the
                        // failed one carries the server message.
                        if (response != null) {
                            if (ServiceProxy.isSuccess(response)) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException(response.getMessage()));
                            }
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    } catch (IOException | ConvertException e) {
                        subscriber.onError(new WebServiceConnectionException());
                        e.printStackTrace();
                    }
                } else {
                    subscriber.onError(new Throwable("call should NOT be null"));
                }
            }
        });
    }
}
