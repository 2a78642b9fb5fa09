/*
 * Maps an ad model to a navigation result that opens the in-app web view on the ad's URL. It
 * carries the ad id, package flags and, when present, app info as extras.
 */
package com.rendador;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.infostream.model.AdModel;

/**
 * web intent mapper builder
 */

public class WebIntentMapper implements ParamMapper {

    @Override
    public NavigationResult map(@NonNull final Object model) {
        // The cast is unchecked, so a non-AdModel argument throws ClassCastException.
        return buildWebIntent((AdModel) model);
    }

    public NavigationResult buildWebIntent(@NonNull final AdModel ad) {
        // Only a null ad yields null; unlike the detail mapper, missing softInfo is allowed.
        if (ad == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), WebViewAppActivity.class);
        intent.putExtra("key_ad_id", ad.id);
        intent.putExtra("key_webview_type", 1);
        intent.putExtra("key_ad_url", ad.url);
        intent.putExtra("key_ad_washpackage", ad.isWashPackage());
        intent.putExtra("key_ad_deeplinker_white", ad.deeplinkWhitePackages);
        // The app info and source page extras are added only when softInfo exists, so the
        // receiving screen must handle their absence.
        if (ad.softInfo != null) {
            intent.putExtra("key_ad_app", ad.softInfo);
            intent.putExtra("from_where", ad.downPage);
        }
        NavigationResult result = new NavigationResult();
        result.setIntent(intent);

        return result;
    }
}
