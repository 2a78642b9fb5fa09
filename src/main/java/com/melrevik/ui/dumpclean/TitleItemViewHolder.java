package com.melrevik.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Section title row of the clean result list.
 */
public class TitleItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final TextView titleView;

    public TitleItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.classify_title);
    }
}
