package com.melrevik.ui.navigation.entity.mapper;

import com.melrevik.ui.navigation.entity.AdDataEntity;
import com.melrevik.ui.navigation.model.AdDataModel;

/**
 * Turns the start-page ad settings the server sends into the model the start page reads.
 */
public class PageDataMapper {

    public PageDataMapper() {
    }

    /**
     * Copies every setting of the entity into a new model; returns null for a null entity.
     */
    public AdDataModel transform(AdDataEntity entity) {
        if (entity == null) {
            return null;
        }
        AdDataModel model = new AdDataModel();
        model.setEnable(entity.enable);
        model.setAd(entity.ad);
        model.setPartner(entity.partner);
        model.setUseDefault(entity.useDefault);
        model.setDisplayTime(entity.displayTime)
                .setRequestTime(entity.requestTime)
                .setOtherDisplayTime(entity.otherDisplayTime)
                .setOtherRequestTime(entity.otherRequestTime);
        model.setSdkRequestTime(entity.sdkRequestTime);
        model.setSdkOtherRequestTime(entity.sdkOtherRequestTime);
        return model;
    }
}
