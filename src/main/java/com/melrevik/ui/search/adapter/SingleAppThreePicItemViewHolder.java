/*
 * An empty holder type whose only constructor passes a null item view to AppListViewHolder.
 */
package com.melrevik.ui.search.adapter;

import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;

public class SingleAppThreePicItemViewHolder extends AppListViewHolder {

    protected SingleAppThreePicItemViewHolder() {
        super(null);
    }

}
