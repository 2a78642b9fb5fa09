package com.melrevik.ui.common.applist.adapter;

import android.app.Activity;

import com.melrevik.data.model.App;

import java.util.List;

/**
 * Horizontal app cards of the search page's hot download block.
 */
public class SearchHorizontalAppListAdapter extends DefaultHorizontalAppListAdapter {

    public SearchHorizontalAppListAdapter(Activity activity, List<App> apps) {
        super(activity, apps);
    }
}
