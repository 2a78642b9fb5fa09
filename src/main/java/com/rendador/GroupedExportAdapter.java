package com.rendador;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File groups of a QQ / WeChat clean session (e.g. by date): each group with its size and a box
 * that checks all its files, then the files with name, size, date and their own box. Checking
 * goes through the presenter, which keeps the selection.
 */
public class GroupedExportAdapter extends BaseExpandableListAdapter implements TencentDetailActivity.ListUpdater {

    protected final List<FileGroup> groups = new ArrayList<>();
    protected final CleanView presenter;
    private final boolean showThumbnails;

    public GroupedExportAdapter(List<FileGroup> groups, CleanView presenter) {
        this(groups, presenter, false);
    }

    /**
     * @param showThumbnails whether file rows show the file itself as a picture
     */
    protected GroupedExportAdapter(List<FileGroup> groups, CleanView presenter, boolean showThumbnails) {
        this.presenter = presenter;
        this.showThumbnails = showThumbnails;
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    @Override
    public void updateItems(List<FileGroup> items) {
        groups.clear();
        if (items != null) {
            groups.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FileEntry> files = groups.get(groupPosition).getFiles();
        return files == null ? 0 : files.size();
    }

    @Override
    public FileGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public FileEntry getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFiles().get(childPosition);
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
        GroupHolder holder = convertView != null && convertView.getTag() instanceof GroupHolder
                ? (GroupHolder) convertView.getTag() : new GroupHolder(parent);
        final FileGroup group = getGroup(groupPosition);
        group.setExpanded(isExpanded);
        holder.title.setText(group.getName());
        holder.size.setText(SizeFormatter.format(group.getSize()));
        holder.check.setChecked(allChecked(group));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileEntry> files = group.getFiles();
                if (files != null && presenter != null) {
                    presenter.setFilesSelected(files, !allChecked(group));
                }
                notifyDataSetChanged();
            }
        });
        return holder.root;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        FileHolder holder = convertView != null && convertView.getTag() instanceof FileHolder
                ? (FileHolder) convertView.getTag() : new FileHolder(parent.getContext(), showThumbnails);
        final FileEntry file = getChild(groupPosition, childPosition);
        holder.name.setText(TextUtils.isEmpty(file.path) ? "" : new File(file.path).getName());
        holder.info.setText(SizeFormatter.format(file.size) + "  "
                + DateFormat.format("yyyy-MM-dd", file.lastModified));
        if (holder.thumbnail != null) {
            holder.thumbnail.setImageURI(TextUtils.isEmpty(file.path) ? null
                    : android.net.Uri.fromFile(new File(file.path)));
        }
        holder.check.setChecked(file.checked);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.toggleFile(file);
                }
                notifyDataSetChanged();
            }
        };
        holder.check.setOnClickListener(toggle);
        holder.root.setOnClickListener(toggle);
        return holder.root;
    }

    private static boolean allChecked(FileGroup group) {
        List<FileEntry> files = group.getFiles();
        if (files == null || files.isEmpty()) {
            return false;
        }
        for (FileEntry file : files) {
            if (!file.checked) {
                return false;
            }
        }
        return true;
    }

    /** The group row shared with the APK manager's list: title, size and a check for all. */
    private static final class GroupHolder {
        final View root;
        final TextView title;
        final TextView size;
        final CheckBox check;

        GroupHolder(ViewGroup parent) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_group, parent, false);
            title = (TextView) root.findViewById(R.id.tv_title);
            size = (TextView) root.findViewById(R.id.tv_size);
            check = (CheckBox) root.findViewById(R.id.cb_group_check);
            root.setTag(this);
        }
    }

    private static final class FileHolder {
        final LinearLayout root;
        final SimpleDraweeView thumbnail;
        final TextView name;
        final TextView info;
        final CheckBox check;

        FileHolder(Context context, boolean showThumbnail) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(DensityUtil.dp(context, 15), DensityUtil.dp(context, 10), DensityUtil.dp(context, 15), DensityUtil.dp(context, 10));
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (showThumbnail) {
                thumbnail = new SimpleDraweeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp(context, 48), DensityUtil.dp(context, 48));
                params.rightMargin = DensityUtil.dp(context, 10);
                root.addView(thumbnail, params);
            } else {
                thumbnail = null;
            }
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(14);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            texts.addView(name);
            info = new TextView(context);
            info.setTextColor(Color.parseColor("#999999"));
            info.setTextSize(12);
            texts.addView(info);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            check = new CheckBox(context);
            check.setFocusable(false);
            root.addView(check);
            root.setTag(this);
        }
    }
}
