package com.melrevik.ui.refinedlist;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * The refined apps as the server recommends them.
 */
public class DefaultListConfig implements ListConfig {

    private final RefinedListSource source = new RefinedListLoader();

    @Override
    public rx.Observable<List<ListAppEntity>> getRefinedApps() {
        return source.load();
    }
}
