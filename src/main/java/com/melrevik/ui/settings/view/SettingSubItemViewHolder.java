package com.melrevik.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Settings row: its title, an optional description and a switch or arrow on the right.
 */
public class SettingSubItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final TextView titleView;
    public final TextView valueView;
    public final ImageView iconView;

    public SettingSubItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.func_title);
        valueView = (TextView) itemView.findViewById(R.id.func_content);
        iconView = (ImageView) itemView.findViewById(R.id.func_indicator);
    }
}
