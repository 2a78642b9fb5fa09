package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.search.model.RelatedSubjectInfo;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.rendador.CircleImageLoader;

import java.util.List;

/**
 * 相关专题: a topic related to the search with its apps, four to a row; a tap on an app opens its
 * detail page. Subclasses fit the layouts for two, four and eight apps.
 */
class RelatedSubjectInfoItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    private static final int APPS_PER_ROW = 4;

    private final Activity activity;
    private final TextView titleView;
    private final LinearLayout container;

    RelatedSubjectInfoItemViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        titleView = (TextView) itemView.findViewById(R.id.tv_topic_title);
        container = (LinearLayout) itemView.findViewById(R.id.container);
    }

    void bind(RelatedSubjectInfo info) {
        titleView.setText(info.getSubjectName());
        container.removeAllViews();
        List<App> apps = info.getSoftList();
        LinearLayout row = null;
        for (int i = 0; i < apps.size(); i++) {
            if (i % APPS_PER_ROW == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            row.addView(createCell(apps.get(i)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private View createCell(final App app) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(activity);
        CircleImageLoader.loadCircleImage(activity, icon, app.icon, app.gifLogo);
        cell.addView(icon);
        TextView name = new TextView(activity);
        name.setSingleLine(true);
        name.setText(app.title);
        cell.addView(name);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra(App.class.getSimpleName(), app);
                activity.startActivity(intent);
            }
        });
        return cell;
    }
}
