package com.rendador;

import android.text.TextUtils;

import com.melrevik.ui.navigation.model.AdDataModel;

/**
 * Picks what the start page shows for the cached ad settings: a partner splash ad, the own
 * navigation page, or nothing.
 */
public class AdStrategy {

    /**
     * The partner name of the GDT splash ad; any other partner is shown by the mobile ad SDK.
     */
    private static final String PARTNER_GDT = "guangdiantong";

    private final AdDataModel model;

    private AdStrategy(AdDataModel model) {
        this.model = model;
    }

    /**
     * A strategy for the settings. adType is the navigation key the ad is requested for; the
     * choice of page does not depend on it, as the ad fragments read it themselves.
     */
    public static AdStrategy create(AdDataModel model, int adType) {
        return new AdStrategy(model);
    }

    /**
     * Tells the listener which page to show. A set partner gets its splash ad; without one the
     * navigation page is shown when enabled (enable 1), and nothing otherwise. A null listener
     * is told nothing.
     */
    public void dispatch(AdActionListener listener) {
        if (listener == null) {
            return;
        }
        if (model == null) {
            listener.onNoAd();
            return;
        }
        String partner = model.getPartner();
        if (PARTNER_GDT.equals(partner)) {
            listener.onAdReady(model);
        } else if (!TextUtils.isEmpty(partner)) {
            listener.onAdDisplayed(model);
        } else if (model.getEnable() == 1) {
            listener.onAdDisabled();
        } else {
            listener.onNoAd();
        }
    }
}
