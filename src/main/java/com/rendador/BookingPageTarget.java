/*
 * Jump target that reads a topic id from push JSON and builds an intent that opens
 * ClassifyActivity with action show_game_booking_page.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.slidemenu.ClassifyActivity;

import org.json.JSONObject;

/**
 * Define booking-page jump action.
 */
class BookingPageTarget implements NativeAction {
    public int topicId;

    @Override
    public void applyParams(JSONObject json) {
        if (json == null) return;
        // A missing topicId yields -1. A null json leaves topicId at its previous value, which is
        // 0 for a new object.
        topicId = json.optInt("topicId", -1);
    }

    @Override
    public Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, ClassifyActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.setAction("show_game_booking_page");
        return intent;
    }
}
