/*
 * Holder subclass that passes null as the item view to AppListViewHolder.
 */
package com.melrevik.ui.home.common;

import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;

public class VariableAppViewHolder extends AppListViewHolder {

    protected VariableAppViewHolder() {
        super(null);
    }
}
