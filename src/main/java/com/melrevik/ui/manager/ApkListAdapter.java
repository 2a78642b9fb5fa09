package com.melrevik.ui.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_group, parent, false);
        }
        final ScanGroup group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(group.type == 0 ? "建议清理" : "未安装的安装包");
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(SizeFormatter.formatSize(group.totalSize));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_group_check);
        check.setOnCheckedChangeListener(null);
        check.setChecked(group.allSelected);
        check.setEnabled(scanFinished);
        check.setOnClickListener(new View.OnClickListener() {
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
        ApkViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ApkViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_file, parent, false);
            holder = new ApkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApkViewHolder) convertView.getTag();
        }
        final ScanItem item = getChild(groupPosition, childPosition);
        final Context context = parent.getContext();
        holder.mIcon.setImageDrawable(loadIcon(context, item));
        holder.mAppName.setText(item.info == null ? "" : item.info.label);
        holder.mAppVersion.setText(item.info == null || item.info.state <= 0 ? "" : "版本号 " + item.info.state);
        holder.mTips.setText(item.info == null ? "" : item.info.title);
        holder.mAppSize.setText(item.info == null ? "" : SizeFormatter.formatSize(item.info.size));
        holder.check.setSelected(item.selected);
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
        convertView.setOnClickListener(toggle);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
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
}
