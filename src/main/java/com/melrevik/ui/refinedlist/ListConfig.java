package com.melrevik.ui.refinedlist;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * Where a screen gets the refined apps it shows.
 */
public interface ListConfig {

    /** Emits the refined apps once. */
    rx.Observable<List<ListAppEntity>> getRefinedApps();
}
