package com.melrevik.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Group header row of the settings list.
 */
public class SettingGroupViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final TextView titleView;

    public SettingGroupViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }
}
