package com.melrevik.ui.refinedlist;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * Source of the refined ("must have") apps recommended to this device.
 */
public interface RefinedListSource {

    /** Emits the refined apps once (an empty list when none could be loaded). */
    rx.Observable<List<ListAppEntity>> load();
}
