package com.melrevik.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * News row with a title over three pictures, an "ad" label and a bottom divider.
 */
public class InfoStreamViewHolderOne extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final TextView titleView;
    public final SimpleDraweeView image1;
    public final SimpleDraweeView image2;
    public final SimpleDraweeView image3;
    public final View adLabel;
    public final View divider;

    public InfoStreamViewHolderOne(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        image1 = (SimpleDraweeView) itemView.findViewById(R.id.image1);
        image2 = (SimpleDraweeView) itemView.findViewById(R.id.image2);
        image3 = (SimpleDraweeView) itemView.findViewById(R.id.image3);
        adLabel = itemView.findViewById(R.id.ad_mark);
        divider = itemView.findViewById(R.id.divider);
    }
}
