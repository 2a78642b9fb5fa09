package com.melrevik.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Common function row of the clean result list: icon, title, description and a bottom divider.
 */
public class CommonFunctionViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final SimpleDraweeView iconView;
    public final TextView titleView;
    public final TextView descView;
    public final View divider;

    public CommonFunctionViewHolder(View itemView) {
        super(itemView);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
        titleView = (TextView) itemView.findViewById(R.id.func_title);
        descView = (TextView) itemView.findViewById(R.id.func_content);
        divider = itemView.findViewById(R.id.divider);
    }
}
