/*
 * Maps an ad model to a navigation result that opens the app detail screen. Identifiers and
 * tracking values from the ad and its software info travel as intent extras.
 */
package com.rendador;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.os.AppContext;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.infostream.model.AdModel;

/**
 * detail intent mapper builder
 */

public class DetailIntentMapper implements ParamMapper {

    @Override
    public NavigationResult map(@NonNull final Object model) {
        // The cast is unchecked, so a non-AdModel argument throws ClassCastException.
        return buildDetailIntent((AdModel) model);
    }

    public NavigationResult buildDetailIntent(@NonNull AdModel model) {
        // Returns null without softInfo, because sid, source and package name all come from it.
        if (model == null || model.softInfo == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), DetailActivity.class);
        intent.putExtra("sid", model.softInfo.sid);
        intent.putExtra("from_where", model.downPage);
        intent.putExtra("sourceFrom", model.softInfo.sourceFrom);
        intent.putExtra("app_packagename", model.softInfo.packageName);
        intent.putExtra("adId", model.id);
        intent.putExtra("clicktoevent", model.detailDownloadEvent);
        // The intent is built on the application context rather than an activity, and the new-task
        // flag lets it start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NavigationResult result = new NavigationResult();
        result.setIntent(intent);

        return result;

    }
}
