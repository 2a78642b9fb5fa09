package com.rendador;

import com.melrevik.ui.navigation.model.AdDataModel;

import rx.Observable;

/**
 * Source of the ad models shown on the splash and navigation screens.
 */
public interface Repository {
    /**
     * Emits the ads of the given type.
     */
    Observable<AdDataModel> fetchAdModels(int adType);
}
