/*
 * Jump target that reads app details from push JSON and builds an intent that opens
 * DetailActivity. The intent carries the soft id as an int, a download event name built from the
 * push id, the source, the package name and a from_where value of 115.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.detail.DetailActivity;

import org.json.JSONObject;

class DetailPushTarget implements NativeAction {
    public int pushId;
    public int sourceFrom;
    public String softId;
    public String packageName;

    @Override
    public Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // softId is parsed only here, so it must hold a decimal integer by now; a null or
        // non-numeric value throws NumberFormatException.
        intent.putExtra("sid", Integer.parseInt(softId));
        // For example, pushId 42 gives the event name push_soft_click_download_42.
        intent.putExtra("pushAppDownloadEvent", "push_soft_click_download_" + pushId);
        intent.putExtra("sourceFrom", sourceFrom);
        intent.putExtra("app_packagename", packageName);
        intent.putExtra("from_where", 115);
        return intent;
    }

    @Override
    public void applyParams(JSONObject json) {
        if (json == null) return;
        softId = json.optString("softId", null);
        pushId = json.optInt("pushId");
        packageName = json.optString("packageName", null);
        sourceFrom = json.optInt("sourceFrom", 0);
    }
}
