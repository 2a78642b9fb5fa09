/*
 * Jump target that reads push id, topic id, template id and source from push JSON and builds an
 * intent that opens TopicActivity. The intent carries those values plus a fixed from of 5 and
 * from_where of 115.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.topic.TopicActivity;

import org.json.JSONObject;

class TopicPushTarget implements NativeAction {
    public int topicId;
    public int pushId;
    public String topicTemplateId;
    public int sourceFrom;

    @Override
    public void applyParams(JSONObject json) {
        if (json == null) return;
        // Missing ids default to -1, a missing source to 0 and a missing template to null.
        pushId = json.optInt("pushId", -1);
        topicId = json.optInt("topicId", -1);
        topicTemplateId = json.optString("topicTemplateId", null);
        sourceFrom = json.optInt("sourceFrom", 0);
    }

    @Override
    public Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra("pushId", pushId);
        intent.putExtra("topicId", topicId);
        // topicTemplateId is parsed here, so it must hold a decimal integer; null or non-numeric
        // values throw NumberFormatException.
        intent.putExtra("topicTemplate", Integer.parseInt(topicTemplateId));
        intent.putExtra("from", 5);
        intent.putExtra("sourceFrom", sourceFrom);
        intent.putExtra("from_where", 115);
        return intent;
    }
}
