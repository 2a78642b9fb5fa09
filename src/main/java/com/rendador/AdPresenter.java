/*
 * Presenter that loads ads for an attached view. loadAd reads cached ad settings from the "sp_ad"
 * preferences into an AdDataModel and hands that model and the ad type to AdStrategy to act on the
 * view. It then subscribes an AdSubscriber to the injected RxPresenter use case, while preloadAd
 * subscribes a plain BaseSubscriber instead. setView has to run before loadAd, since requestAd
 * passes the current view to dispatch, and hideAuthorityTip clears that reference again.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.ui.navigation.model.AdDataModel;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.PrefsHelper;

import javax.inject.Inject;
import javax.inject.Named;

public class AdPresenter implements AuthorityPresenterContract {
    private AdActionListener view;
    /**
     * Injected use case shared by preloadAd and loadAd; each call passes it a new subscriber.
     */
    private final RxPresenter useCase;

    private int adType;

    @Inject
    public AdPresenter(@Named final RxPresenter useCase) {
        this.useCase = useCase;
    }

    public void setView(@NonNull AdActionListener view) {
        this.view = view;
    }

    @Override
    public void showAuthorityTip() {
    }

    public void preloadAd() {
        useCase.subscribe(new BaseSubscriber());
    }

    public void loadAd(int adType) {
        AdDataModel model = readAdConfig();
        // adType is stored before requestAd because requestAd reads the field, not the parameter.
        this.adType = adType;
        requestAd(model);
        useCase.subscribe(new AdSubscriber());
    }

    /**
     * Missing keys fall back to defaults: 0 for the times and flags, empty strings for partner and
     * ad, 3000 for the SDK request time and 1000 for the other SDK request time.
     */
    private AdDataModel readAdConfig() {
        AdDataModel model = new AdDataModel();
        model.setRequestTime(PrefsHelper.getLong("sp_ad", "key_request", 0L));
        model.setDisplayTime(PrefsHelper.getLong("sp_ad", "key_display", 0L));
        model.setOtherRequestTime(PrefsHelper.getLong("sp_ad", "key_request_other", 0L));
        model.setOtherDisplayTime(PrefsHelper.getLong("sp_ad", "key_display_other", 0L));
        model.setEnable(PrefsHelper.getInt("sp_ad", "key_enable", 0));
        model.setPartner(PrefsHelper.getString("sp_ad", "key_partner", ""));
        model.setUseDefault(PrefsHelper.getInt("sp_ad", "key_use_default", 0));
        model.setSdkRequestTime(PrefsHelper.getLong("sp_ad", "key_sdk_request_time", 3000L));
        model.setSdkOtherRequestTime(PrefsHelper.getLong("sp_ad", "key_sdk_other_request_time", 1000L));
        model.setAd(PrefsHelper.getString("sp_ad", "key_ad", ""));
        return model;
    }

    private void requestAd(AdDataModel model) {
        AdStrategy
                .create(model, adType)
                .dispatch(view);
    }

    @Override
    public void hideAuthorityTip() {
        view = null;
    }

    private final class AdSubscriber extends BaseSubscriber {

        @Override
        public void onNext(Object response) {
            // Each emitted item is cast to AdDataModel, so any other type throws
            // ClassCastException here.
            onAdLoaded((AdDataModel) response);
        }

        public void onAdLoaded(AdDataModel model) {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
