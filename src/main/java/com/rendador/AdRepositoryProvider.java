package com.rendador;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.navigation.entity.AdDataEntity;
import com.melrevik.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Gives {@link AdRepository} the source its start-page ad settings come from: the server.
 */
public class AdRepositoryProvider {

    /**
     * Where start-page ad settings are read from.
     */
    public interface AdSource {
        /**
         * Emits the settings for the ad type once, or fails.
         */
        Observable<AdDataEntity> fetchAdModels(int adType);
    }

    private final Context context;

    public AdRepositoryProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public AdSource createRepository() {
        return new AdSource() {
            @Override
            public Observable<AdDataEntity> fetchAdModels(final int adType) {
                return Observable.create(new Observable.OnSubscribe<AdDataEntity>() {
                    @Override
                    public void call(final Subscriber<? super AdDataEntity> subscriber) {
                        Map<String, String> params = new HashMap<>();
                        params.put("type", String.valueOf(adType));
                        ApiClient.get().getOpenScreenAd(params).enqueue(new Callback2<Response<AdDataEntity>>() {
                            @Override
                            public void onSuccess(Call2<Response<AdDataEntity>> call, Response<AdDataEntity> response) {
                                if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                                    keep(response.getData());
                                    subscriber.onNext(response.getData());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<Response<AdDataEntity>> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Keeps the settings in {@code sp_ad}, where the start page reads them at its next start.
     */
    private static void keep(AdDataEntity entity) {
        SharedPreferences.Editor editor = PrefsHelper.getPrefs("sp_ad").edit();
        editor.putInt("key_enable", entity.enable)
                .putString("key_ad", entity.ad == null ? "" : entity.ad)
                .putString("key_partner", entity.partner == null ? "" : entity.partner)
                .putInt("key_use_default", entity.useDefault)
                .putLong("key_request", entity.requestTime)
                .putLong("key_display", entity.displayTime)
                .putLong("key_request_other", entity.otherRequestTime)
                .putLong("key_display_other", entity.otherDisplayTime)
                .putLong("key_sdk_request_time", entity.sdkRequestTime)
                .putLong("key_sdk_other_request_time", entity.sdkOtherRequestTime)
                .apply();
    }
}
