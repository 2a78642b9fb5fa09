package com.melrevik.ui.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.rendador.ScanGroup;
import com.rendador.ScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of APK files found on storage (type 0: suggested for cleaning, type 1: not installed)
 * with their files. Checking a group or a file changes the selection; a long press on a file
 * offers to delete it at once. Selection is possible once the scan has finished.
 */
public class ApkListAdapter extends BaseExpandableListAdapter {

    /** Receives the user's selection and deletions. */
    public interface Callback {
        /** The group of this type was checked or unchecked; its allSelected holds the new state. */
        void selectItem(int groupType);

        /** The file was checked or unchecked; its selected flag holds the new state. */
        void addApk(ScanItem item);

        /** The user asked to delete this file now. */
        void removeApk(ScanItem item);
    }

    private final Callback callback;
    private final List<ScanGroup> groups = new ArrayList<>();
    private final List<List<ScanItem>> children = new ArrayList<>();
    private boolean scanFinished;

    public ApkListAdapter(Callback callback) {
        this.callback = callback;
    }

    /** Shows these groups; each group's files are read again on every call. */
    public void setData(List<ScanGroup> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The scan is over: selection is now allowed. */
    public void onScanFinished() {
        scanFinished = true;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        children.clear();
        for (ScanGroup group : groups) {
            children.add(group == null ? new ArrayList<ScanItem>() : group.getItemList());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
    }

    @Override
    public ScanGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ScanItem getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
            holder = new GroupHolder(parent.getContext());
            convertView = holder.root;
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final ScanGroup group = getGroup(groupPosition);
        holder.title.setText(group.type == 0 ? "建议清理" : "未安装的安装包");
        holder.size.setText(SizeFormatter.formatSize(group.totalSize));
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(group.allSelected);
        holder.check.setEnabled(scanFinished);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.allSelected = !group.allSelected;
                callback.selectItem(group.type);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChildHolder)) {
            holder = new ChildHolder(parent.getContext());
            convertView = holder.root;
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final ScanItem item = getChild(groupPosition, childPosition);
        final Context context = parent.getContext();
        holder.icon.setImageDrawable(loadIcon(context, item));
        holder.name.setText(item.info == null ? "" : item.info.label);
        holder.desc.setText(item.info == null ? "" : item.info.title);
        holder.size.setText(item.info == null ? "" : SizeFormatter.formatSize(item.info.size));
        holder.check.setChecked(item.selected);
        holder.check.setEnabled(scanFinished && item.enabled);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!scanFinished || !item.enabled) {
                    return;
                }
                item.selected = !item.selected;
                callback.addApk(item);
                notifyDataSetChanged();
            }
        };
        holder.check.setOnClickListener(toggle);
        holder.root.setOnClickListener(toggle);
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!scanFinished) {
                    return false;
                }
                confirmDelete(context, item);
                return true;
            }
        });
        return convertView;
    }

    private void confirmDelete(Context context, final ScanItem item) {
        String name = item.info == null ? "" : item.info.label;
        new AlertDialog.Builder(context)
                .setMessage("删除安装包 " + name + "？")
                .setNegativeButton(R.string.no_zh, null)
                .setPositiveButton(R.string.yes_zh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.removeApk(item);
                        notifyDataSetChanged();
                    }
                })
                .show();
    }

    /** The installed app's icon for its package, else the generic APK icon. */
    static Drawable loadIcon(Context context, ScanItem item) {
        if (item.info != null && !TextUtils.isEmpty(item.info.packageName)) {
            try {
                return context.getPackageManager().getApplicationIcon(item.info.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return context.getResources().getDrawable(R.drawable.apk_icon);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static final class GroupHolder {
        final LinearLayout root;
        final TextView title;
        final TextView size;
        final CheckBox check;

        GroupHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setBackgroundColor(Color.parseColor("#f5f5f5"));
            int padding = dp(context, 15);
            root.setPadding(padding, 0, padding, 0);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40)));
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(14);
            root.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            size = new TextView(context);
            size.setTextColor(Color.parseColor("#999999"));
            size.setTextSize(12);
            root.addView(size);
            check = new CheckBox(context);
            check.setFocusable(false);
            root.addView(check);
            root.setTag(this);
        }
    }

    private static final class ChildHolder {
        final LinearLayout root;
        final ImageView icon;
        final TextView name;
        final TextView desc;
        final TextView size;
        final CheckBox check;

        ChildHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 10), padding, dp(context, 10));
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            int iconSize = dp(context, 40);
            root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(context, 10), 0, dp(context, 10), 0);
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(15);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            desc = new TextView(context);
            desc.setTextColor(Color.parseColor("#999999"));
            desc.setTextSize(12);
            texts.addView(desc);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            size = new TextView(context);
            size.setTextColor(Color.parseColor("#999999"));
            size.setTextSize(12);
            root.addView(size);
            check = new CheckBox(context);
            check.setFocusable(false);
            root.addView(check);
            root.setTag(this);
        }
    }
}
