package com.melrevik.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.download.DownloadProgressBtn;

/**
 * App ad card of the clean result list: the app's icon and title (the clickable title area), a
 * picture, a description and a download button.
 */
public class CustomAdViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public final View topDivider;
    public final View cardView;
    public final View clickView;
    public final SimpleDraweeView iconView;
    public final TextView titleView;
    public final SimpleDraweeView imageView;
    public final TextView descView;
    public final DownloadProgressBtn downloadButton;

    public CustomAdViewHolder(View itemView) {
        super(itemView);
        topDivider = itemView.findViewById(R.id.top_divider);
        cardView = itemView.findViewById(R.id.content);
        clickView = itemView.findViewById(R.id.title_container);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        titleView = (TextView) itemView.findViewById(R.id.title);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        downloadButton = (DownloadProgressBtn) itemView.findViewById(R.id.btn_download);
    }
}
