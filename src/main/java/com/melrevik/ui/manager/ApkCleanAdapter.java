package com.melrevik.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.dumpclean.SizeFormatter;
import com.rendador.DensityUtil;
import com.rendador.ScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The APK files being deleted on the clean screen: icon, name and size of each file still left.
 */
public class ApkCleanAdapter extends RecyclerView.Adapter<ApkCleanAdapter.ItemHolder> {

    private final Activity activity;
    private final List<Object> items = new ArrayList<>();

    public ApkCleanAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows these files (ScanItems; other objects are left blank). */
    public void setItems(List<Object> objects) {
        items.clear();
        if (objects != null) {
            items.addAll(objects);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Object object = items.get(position);
        if (!(object instanceof ScanItem) || ((ScanItem) object).info == null) {
            holder.name.setText("");
            holder.size.setText("");
            holder.icon.setImageDrawable(null);
            return;
        }
        ScanItem item = (ScanItem) object;
        holder.icon.setImageDrawable(ApkListAdapter.loadIcon(activity, item));
        holder.name.setText(TextUtils.isEmpty(item.info.label) ? item.info.name : item.info.label);
        holder.size.setText(SizeFormatter.formatSize(item.info.size));
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView size;

        ItemHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtil.dp(context, 15);
            root.setPadding(padding, DensityUtil.dp(context, 10), padding, DensityUtil.dp(context, 10));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            int iconSize = DensityUtil.dp(context, 40);
            root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(15);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setPadding(DensityUtil.dp(context, 10), 0, DensityUtil.dp(context, 10), 0);
            root.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            size = new TextView(context);
            size.setTextColor(Color.parseColor("#999999"));
            size.setTextSize(12);
            root.addView(size);
        }

    }
}
