/*
 * Converts network ad payloads into the model types the info stream uses. toAdResponse copies the
 * first-ad and interval settings and hands the list to toAdModels. toAdModels converts each entry
 * through toAdModel and shares one AppConverter2 across the whole list. A null single object
 * yields null, while a null list yields an empty list.
 */
package com.rendador;

import com.melrevik.ui.infostream.model.AdEntity;
import com.melrevik.ui.infostream.model.AdModel;
import com.melrevik.ui.infostream.model.AdResponse;
import com.melrevik.ui.infostream.model.InfoStreamAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * AdResponse数据类型转换
 */

public class AdResponseConverter {

    /**
     * 信息流广告转换
     *
     * @param response 原始数据
     * @return 目的数据
     */
    public AdResponse toAdResponse(final InfoStreamAdBean<AdEntity> response) {
        // Stays null when response is null, so callers must check the result.
        AdResponse ret = null;
        if (response != null) {
            ret = new AdResponse();
            ret.firstAd = response.firstAd;
            ret.interval = response.interval;
            ret.list = toAdModels(response.getList());
        }
        return ret;
    }

    public List<AdModel> toAdModels(final List<AdEntity> list) {
        // Returned even when list is null, so callers get an empty list rather than null.
        List<AdModel> models = new ArrayList<>();
        if (list != null) {
            // Created once and passed to every toAdModel call, so items do not each build their
            // own converter.
            AppConverter2 converter2 = new AppConverter2();
            for (AdEntity ad : list) {
                AdModel ret = toAdModel(ad, converter2);
                // Skips entries that convert to null, which happens only for null elements in the
                // source list.
                if (ret != null) {
                    models.add(ret);
                }
            }
        }
        return models;
    }

    public AdModel toAdModel(final AdEntity ad, AppConverter2 converter2) {
        AdModel ret = null;
        if (ad != null) {
            ret = new AdModel();
            ret.id = ad.id;
            ret.isTop = ad.isTop;
            ret.adSource = ad.adSource;
            ret.adStyle = ad.adStyle;
            ret.adType = ad.adType;
            ret.adTitle = ad.adTitle;
            ret.adContent = ad.adContent;
            ret.dlContent = ad.dlContent;
            ret.logo = ad.logo;
            ret.adImage = ad.adImage;
            ret.url = ad.url;
            ret.baiduId = ad.baiduId;
            ret.gdtId = ad.gdtId;

            // Lets direct callers pass null; a fresh converter is then created for this one ad.
            if (converter2 == null) {
                converter2 = new AppConverter2();
            }
            // When the source has no softInfo, the model's softInfo is left untouched.
            if (ad.softInfo != null) {
                ret.softInfo = converter2.convert(ad.softInfo);
            }

            ret.directLinker = ad.directLinker;
            ret.dLinkerContent = ad.dLinkerContent;
            ret.linkerPackage = ad.linkerPackage;
            ret.dlStyle = ad.dlStyle;
            ret.isWashPackage = ad.isWashPackage;
            // The list reference is assigned, so model and entity share the same list object.
            ret.deeplinkWhitePackages = ad.deeplinkWhitePackages;

        }
        return ret;
    }

}
