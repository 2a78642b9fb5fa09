package com.melrevik.ui.search.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeLayout;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.melrevik.ui.widget.download.DownloadStatusView;

/**
 * 搜索结果里的应用条目: the app row plus the first result's picture strip, the recommendation
 * block, the ad text and the coupon lines.
 */
class AppItemViewHolder extends AppListViewHolder {
    /** Same view as downloadButton. */
    DownloadStatusView downloadStatusView;
    /** Inflated once for the first result's pictures. */
    ViewStub imageStub;
    GuessYouLikeLayout recommendTagView;
    TextView adDescView;
    /** The one-line introduction, hidden while ad or coupon text shows. */
    TextView infoView;
    TextView couponTitleView;
    TextView summaryView;

    AppItemViewHolder(View itemView) {
        super(itemView);
        downloadStatusView = downloadButton;
        imageStub = (ViewStub) itemView.findViewById(R.id.screen_pic);
        recommendTagView = (GuessYouLikeLayout) itemView.findViewById(R.id.fl_guess_you_like);
        adDescView = (TextView) itemView.findViewById(R.id.tv_desc);
        infoView = descView;
        couponTitleView = (TextView) itemView.findViewById(R.id.tv_tip1);
        summaryView = (TextView) itemView.findViewById(R.id.tv_tip2);
    }
}
