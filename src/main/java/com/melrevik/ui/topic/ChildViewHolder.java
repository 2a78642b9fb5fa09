/*
 * Holds the views for a list row that shows two apps side by side. The constructor finds the
 * left_area and right_area sub-views and wraps each in an ItemViewHolder, whose ButterKnife
 * binding fills its icon, title, download status, progress, introduction, size/speed and percent
 * views.
 */
package com.melrevik.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView;
import com.melrevik.ui.widget.download.PercentView;

class ChildViewHolder {

    /**
     * Non-static, so each instance keeps a reference to its outer ChildViewHolder.
     */
    class ItemViewHolder {
        @Bind(R.id.iv_app_icon)
        ImageView iv_app_icon;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_download)
        DownloadStatusView tv_download;
        @Bind(R.id.pb_progress)
        DownloadProgressView pb_progress;
        @Bind(R.id.tv_introduce)
        IntroduceView tv_introduce;
        @Bind(R.id.ll_download_size_speed)
        DownloadSpeedLayout ll_download_size_speed;
        @Bind(R.id.tv_percent)
        PercentView percentView;

        /**
         * The area root passed in, kept so callers can reach the whole half-row.
         */
        View itemView;

        ItemViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    ChildViewHolder(View itemView) {
        leftItem = new ItemViewHolder(itemView.findViewById(R.id.left_area));
        rightItem = new ItemViewHolder(itemView.findViewById(R.id.right_area));
    }

    ItemViewHolder leftItem;
    ItemViewHolder rightItem;
}
