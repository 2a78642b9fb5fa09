package com.melrevik.ui.common.applist.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.LeftTimeView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;

/**
 * Views of one app row (layout special_item), bound by
 * {@link com.melrevik.ui.common.applist.AppListBinder}. The holder is stored as the item view's
 * tag, so list adapters can take it back from a recycled view.
 */
public class AppListViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public ImageView iconView;
    /** Badge such as "new" or "free for a time". */
    public ImageView recommendIconView;
    public TextView titleView;
    public TextView labelView;
    public TextView giftLabelView;
    /** Warning shown when the installed app's signature differs. */
    public TextView signatureView;
    public TextView sizeText;
    public TextView downloadCountView;
    /** One-line description of the app. */
    public TextView descView;
    public DownloadCountLayout downloadCountLayout;
    public DownloadSpeedLayout downloadSpeedLayout;
    public SizeView downloadSizeView;
    public SpeedView speedView;
    public DownloadProgressView progressView;
    public DownloadStatusView downloadButton;
    public LeftTimeView leftTimeView;

    public AppListViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        recommendIconView = (ImageView) itemView.findViewById(R.id.tv_recommend_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        labelView = (TextView) itemView.findViewById(R.id.tv_label);
        giftLabelView = (TextView) itemView.findViewById(R.id.tv_gift_label);
        signatureView = (TextView) itemView.findViewById(R.id.tv_signature);
        sizeText = (TextView) itemView.findViewById(R.id.tv_size);
        downloadCountView = (TextView) itemView.findViewById(R.id.tv_download_count);
        descView = (TextView) itemView.findViewById(R.id.tv_introduce);
        downloadCountLayout = (DownloadCountLayout) itemView.findViewById(R.id.rl_size_download_count);
        downloadSpeedLayout = (DownloadSpeedLayout) itemView.findViewById(R.id.ll_download_size_speed);
        downloadSizeView = (SizeView) itemView.findViewById(R.id.tv_download_size);
        speedView = (SpeedView) itemView.findViewById(R.id.tv_speed);
        progressView = (DownloadProgressView) itemView.findViewById(R.id.pb_progress);
        downloadButton = (DownloadStatusView) itemView.findViewById(R.id.tv_download);
        leftTimeView = (LeftTimeView) itemView.findViewById(R.id.tv_left_time);
        itemView.setTag(this);
    }
}
