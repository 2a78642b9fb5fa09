package com.rendador;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.ui.infostream.data.http.InfoStreamListResponse;
import com.melrevik.ui.infostream.data.http.InfoStreamPageCall;
import com.melrevik.ui.infostream.data.http.InfoStreamResponse;
import com.melrevik.ui.infostream.data.http.InfoStreamTApier;
import com.melrevik.ui.infostream.model.AccessTokenModel;
import com.melrevik.ui.infostream.model.InfoStreamModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News feed of one channel: pages of news by publish time, the access token the feed service
 * wants, and the click and dislike reports. The newest page of a channel is cached and shown
 * on the first load when the service can't be reached.
 */
public class InfoStreamDataSource {

    private static final String HOST = "http://open.news.example";
    private static final String TOKEN_PATH = HOST + "/access_token/register/device/v2/";
    private static final String FEED_PATH = HOST + "/data/stream/v3/";
    private static final String DISLIKE_PATH = HOST + "/user/action/dislike/v1/";
    private static final String CLICK_PATH = HOST + "/log/app_log/v1/";

    private final String channel;
    private String city;
    private long newestBehotTime = -1;
    private long oldestBehotTime = -1;

    /**
     * @param channel  news category of the feed
     * @param tabIndex screen the feed is shown on
     */
    public InfoStreamDataSource(String channel, int tabIndex) {
        this.channel = channel;
    }

    /** City of the local news channel. */
    public void setCity(String city) {
        this.city = city;
    }

    /** Publish times of the newest and oldest news loaded so far; -1 when unknown. */
    public void setTimes(long newestBehotTime, long oldestBehotTime) {
        this.newestBehotTime = newestBehotTime;
        this.oldestBehotTime = oldestBehotTime;
    }

    /**
     * Emits one page: with {@code refresh} the news newer than the newest loaded, else the news
     * older than the oldest loaded. On the first load the cached page stands in for a failed
     * request.
     */
    public rx.Observable<InfoStreamListResponse<InfoStreamModel>> fetchInfoStream(final boolean refresh,
            final boolean first) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<InfoStreamListResponse<InfoStreamModel>>() {
            @Override
            public void call(final rx.Subscriber<? super InfoStreamListResponse<InfoStreamModel>> subscriber) {
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(channel)) {
                    params.put("category", channel);
                }
                if (!TextUtils.isEmpty(city)) {
                    params.put("city", city);
                }
                InfoStreamPageCall<InfoStreamModel> call = InfoStreamTApier.get().getInfoStreamList(FEED_PATH, params);
                Callback2<InfoStreamListResponse<InfoStreamModel>> callback =
                        new Callback2<InfoStreamListResponse<InfoStreamModel>>() {
                            @Override
                            public void onSuccess(Call2<InfoStreamListResponse<InfoStreamModel>> call,
                                    InfoStreamListResponse<InfoStreamModel> response) {
                                if (response != null && response.responseOK() && (refresh || first)
                                        && !TextUtils.isEmpty(channel)) {
                                    CacheStore.write(CacheStore.getCachePrefix() + channel, new Gson().toJson(response));
                                }
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call2<InfoStreamListResponse<InfoStreamModel>> call, Throwable t) {
                                InfoStreamListResponse<InfoStreamModel> cached =
                                        first ? new InfoStreamParser().parseInfoStreamList(channel) : null;
                                if (cached != null && cached.responseOK()) {
                                    subscriber.onNext(cached);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(t);
                                }
                            }
                        };
                if (refresh) {
                    call.refresh(Math.max(0, newestBehotTime), callback);
                } else {
                    call.next(Math.max(0, oldestBehotTime), callback);
                }
            }
        });
    }

    /** Emits a new access token, or null when the service refused one. */
    public rx.Observable<AccessTokenModel> fetchAccessToken() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<AccessTokenModel>() {
            @Override
            public void call(final rx.Subscriber<? super AccessTokenModel> subscriber) {
                Map<String, String> params = new HashMap<>(RequestSigner.buildParams(false));
                InfoStreamTApier.get().refreshAccessToken(TOKEN_PATH, params)
                        .enqueue(new Callback2<InfoStreamResponse<AccessTokenModel>>() {
                            @Override
                            public void onSuccess(Call2<InfoStreamResponse<AccessTokenModel>> call,
                                    InfoStreamResponse<AccessTokenModel> response) {
                                subscriber.onNext(response != null && response.responseOK() ? response.data : null);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call2<InfoStreamResponse<AccessTokenModel>> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
            }
        });
    }

    /** Reports that the user opened a news item; {@code timestamp} is in seconds. */
    public void reportClick(String groupId, String type, long timestamp) {
        Map<String, String> params = new HashMap<>(RequestSigner.buildParams(true));
        params.put("group_id", groupId == null ? "" : groupId);
        params.put("type", type);
        params.put("event_time", String.valueOf(timestamp));
        InfoStreamTApier.get().reportInfoStreamClick(CLICK_PATH, params).enqueue(new IgnoredCallback());
    }

    /** Reports that the user does not want a news item, with the reasons chosen. */
    public void reportDislike(String groupId, String itemId, List<InfoStreamModel.FilterWord> filterWords) {
        Map<String, Object> info = new HashMap<>();
        info.put("group_id", groupId);
        info.put("item_id", itemId);
        List<String> reasons = new ArrayList<>();
        if (filterWords != null) {
            for (InfoStreamModel.FilterWord word : filterWords) {
                if (word != null && word.is_selected) {
                    reasons.add(word.id);
                }
            }
        }
        info.put("filter_words", reasons);
        InfoStreamTApier.get().reportDislikeModel(DISLIKE_PATH, new Gson().toJson(info))
                .enqueue(new IgnoredCallback());
    }

    /** Reports need no answer. */
    private static final class IgnoredCallback implements Callback2<String> {
        @Override
        public void onSuccess(Call2<String> call, String response) {
        }

        @Override
        public void onFailure(Call2<String> call, Throwable t) {
        }
    }
}
