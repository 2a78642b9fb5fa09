package com.melrevik.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.data.model.App;
import com.melrevik.os.datacenter.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The updates the user ignored, each with a button that brings it back to the update list.
 * The list is read again from the data center on every {@link #notifyDataSetChanged()}.
 */
public class IgnoredAppsAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<App> apps = new ArrayList<>();

    public IgnoredAppsAdapter(Activity activity) {
        this.activity = activity;
        reload();
    }

    private void reload() {
        apps.clear();
        List<App> ignored = DataCenter.getInstance(activity.getApplicationContext()).getIgnoredApps();
        if (ignored != null) {
            apps.addAll(ignored);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        reload();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public App getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder = convertView != null && convertView.getTag() instanceof RowHolder
                ? (RowHolder) convertView.getTag() : new RowHolder(parent.getContext());
        final App app = getItem(position);
        holder.icon.setImageURI(UriUtil.parseUriOrNull(app.icon));
        holder.title.setText(app.title);
        holder.version.setText(TextUtils.isEmpty(app.version) ? "" : "V" + app.version);
        holder.restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCenter.getInstance(activity.getApplicationContext()).removeIgnored(app);
                notifyDataSetChanged();
            }
        });
        return holder.root;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static final class RowHolder {
        final LinearLayout root;
        final SimpleDraweeView icon;
        final TextView title;
        final TextView version;
        final TextView restore;

        RowHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 12), padding, dp(context, 12));
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new SimpleDraweeView(context);
            int iconSize = dp(context, 48);
            root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(context, 10), 0, dp(context, 10), 0);
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(15);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(title);
            version = new TextView(context);
            version.setTextColor(Color.parseColor("#999999"));
            version.setTextSize(12);
            texts.addView(version);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            restore = new TextView(context);
            restore.setText("取消忽略");
            restore.setTextColor(Color.parseColor("#1e9cf0"));
            restore.setTextSize(13);
            int buttonPadding = dp(context, 8);
            restore.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            root.addView(restore);
            root.setTag(this);
        }
    }
}
