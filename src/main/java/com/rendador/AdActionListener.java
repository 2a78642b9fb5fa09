package com.rendador;

import com.melrevik.ui.navigation.model.AdDataModel;

/**
 * Receives the outcome of the start-page ad request.
 */
public interface AdActionListener {

    void onNoAd();

    void onAdDisabled();

    void onAdReady(AdDataModel model);

    void onAdDisplayed(AdDataModel model);
}
