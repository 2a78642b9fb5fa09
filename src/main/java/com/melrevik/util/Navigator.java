package com.melrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melrevik.data.model.App;
import com.melrevik.ui.detail.DetailActivity;

/**
 * Opens app pages from activities; one instance is shared through the app component.
 */
public class Navigator {

    public Navigator() {
    }

    /**
     * Opens the detail page of the app.
     *
     * @param fromWhere source code reported with downloads from the page
     */
    public void navigate(Context context, App app, int fromWhere) {
        if (context == null || app == null) {
            return;
        }
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(App.class.getSimpleName(), app);
        intent.putExtra("from_where", fromWhere);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
