package com.melrevik.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * News row with a title beside one picture, an "ad" label and a bottom divider.
 */
public class InfoStreamViewHolderTwo extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final TextView titleView;
    public final SimpleDraweeView imageView;
    public final View adLabel;
    public final View divider;

    public InfoStreamViewHolderTwo(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
        adLabel = itemView.findViewById(R.id.ad_mark);
        divider = itemView.findViewById(R.id.divider);
    }
}
