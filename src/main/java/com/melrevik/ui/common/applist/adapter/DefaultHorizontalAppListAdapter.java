/*
 * A concrete horizontal app list that inflates one item layout per row and fills it from the base
 * class's App list. For each bound row it reports an ad exposure when the app carries extra info,
 * sets the title and round icon, and wires a click that records a statistic and opens the detail
 * screen. It then hands the download button to the base class. The game style flag decides whether
 * the extra text line is shown, holding either the online time or a formatted download count.
 */
package com.melrevik.ui.common.applist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.download.DownloadProgressBtn;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.CircleImageLoader;
import com.rendador.DownloadCountFormatter;

import java.util.List;

/**
 * 默认的横向列表适配器
 *
 */

public class DefaultHorizontalAppListAdapter extends HorizontalAppListAdapter<DefaultHorizontalAppListAdapter.InnerHodler> {
    public static class InnerHodler extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public DownloadProgressBtn downloadButton;
        private TextView onlineTimeView;

        public InnerHodler(View root) {
            super(root);
            iconView = root.findViewById(R.id.iv_app_icon);
            titleView = root.findViewById(R.id.tv_title);
            downloadButton = root.findViewById(R.id.btn_download_progress);
            onlineTimeView = root.findViewById(R.id.tv_online_time);
        }
    }

    public DefaultHorizontalAppListAdapter(Activity activity, List<App> apps) {
        super(activity, apps);
    }


    /**
     * The second argument is the view type passed through from createItemViewHolder, despite its
     * name.
     */
    protected InnerHodler createInnerHolder(ViewGroup parent, int position) {
        // Inflates from the application context with attachToRoot false, so the RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_horizontal_applist_item, parent, false);
        return new InnerHodler(view);
    }


    protected void bindAppItem(InnerHodler viewHodler, final int position) {
        final App app = apps.get(position);
        if (!TextUtils.isEmpty(app.extraInfo)) {
            // Only apps with non-empty extra info report an exposure, and the call is made on
            // every bind of that row.
            AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
        }
        if (viewHodler != null) {
            viewHodler.titleView.setText(app.title);
            CircleImageLoader.loadCircleImage(activity, viewHodler.iconView, app.icon, app.gifLogo);
            viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The key is the prefix plus the 1-based position: prefix "hot_" at position 2
                    // gives "hot_3", and with suffix "x" it becomes "hot_x_3".
                    if (TextUtils.isEmpty(statSuffix))
                        StatisticReporter.report(clickStatPrefix + (position + 1));
                    else {
                        StatisticReporter.report(clickStatPrefix + statSuffix + "_" + (position + 1));
                    }
                    // 进入详情
                    Intent intent = new Intent(activity, DetailActivity.class);
                    // The whole App is passed under its simple class name as key, with the list's
                    // source value under from_where, for the detail screen to read.
                    intent.putExtra(App.class.getSimpleName(), app);
                    intent.putExtra("from_where", source);
                    activity.startActivity(intent);
                }
            });
            // Stores the 1-based position on the button under the download_position tag, the same
            // numbering the click statistic uses.
            viewHodler.downloadButton.setTag(R.id.download_position, position + 1);
            bindDownloadButton(viewHodler.downloadButton, viewHodler.iconView, app);
            if (showOnlineTime) {

                if (!TextUtils.isEmpty(app.onlineTime)) {
                    viewHodler.onlineTimeView.setText(app.onlineTime);
                    viewHodler.onlineTimeView.setVisibility(View.VISIBLE);
                } else {
                    // With no online time, the same line shows the total download count formatted
                    // by type instead, so the view is visible in both branches.
                    viewHodler.onlineTimeView.setText(DownloadCountFormatter.format(app.totalDowns, app.type_id));
                    viewHodler.onlineTimeView.setVisibility(View.VISIBLE);
                }
            } else {
                // GONE removes the line's space when game style is off. Holders are reused, so
                // each branch sets visibility explicitly.
                viewHodler.onlineTimeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected InnerHodler createItemViewHolder(ViewGroup parent, int viewType) {
        return createInnerHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(InnerHodler holder, int position) {
        bindAppItem(holder, position);
    }

}
