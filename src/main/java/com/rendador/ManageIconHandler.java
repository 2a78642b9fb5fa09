package com.rendador;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.data.model.TopicItem;

/**
 * Opens the page an icon, notification entry or topic item leads to.
 */
public class ManageIconHandler {
    private final Context context;

    public ManageIconHandler(Context context) {
        this.context = context;
    }

    /**
     * Opens the page of a notification icon entry.
     *
     * @return whether a page was opened
     */
    public boolean handle(NotificationIconInfo info) {
        return info != null && open(info.map());
    }

    /**
     * Opens the topic's page.
     */
    public void showTopic(TopicItem topic) {
        if (topic != null) {
            open(topic.map());
        }
    }

    /** Same as {@link #showTopic(TopicItem)}. */
    public void share(TopicItem topic) {
        showTopic(topic);
    }

    private boolean open(NavigationResult result) {
        Intent intent = result == null ? null : result.getIntent();
        if (intent == null || context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
