/*
 * Jump target that reads topic id, push id and source from push JSON and builds an intent that
 * opens WebViewAppActivity with them and a from_where of 115.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.base.activity.WebViewAppActivity;

import org.json.JSONObject;

class WebViewPushTarget implements NativeAction {
    public int topicId;
    public int pushId;
    public int sourceFrom;

    @Override
    public void applyParams(JSONObject json) {
        // A null json leaves all fields unchanged; missing ids become -1 and a missing source
        // becomes 0.
        if (json == null) return;
        topicId = json.optInt("topicId", -1);
        pushId = json.optInt("pushId", -1);
        sourceFrom = json.optInt("sourceFrom", 0);
    }

    @Override
    public Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, WebViewAppActivity.class);
        intent.putExtra("pushId", pushId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("sourceFrom", sourceFrom);
        intent.putExtra("from_where", 115);
        return intent;
    }
}
