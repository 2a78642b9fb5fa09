package com.melrevik.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * "About" row of the settings list: the version text, the update-check icon and the new-version
 * badge.
 */
public class SettingAboutItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final TextView titleView;
    public final ImageView iconView;
    public final View badgeView;

    public SettingAboutItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_version);
        iconView = (ImageView) itemView.findViewById(R.id.iv_upgrade);
        badgeView = itemView.findViewById(R.id.badge);
    }
}
