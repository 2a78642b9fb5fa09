package com.melrevik.os.download.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadItem;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.UpdateFooterItem;
import com.melrevik.os.download.UpdateHeaderItem;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;
import com.melrevik.util.ViewUtils2;
import com.rendador.AppSectionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download center: section headers (running, pending, history), download tasks, the
 * "show all" row of a shortened history, then the guess-you-like and refined app sections.
 * <p>
 * Header actions carry an Integer tag for the action listener: 0 starts every pending download,
 * 2 clears the history. The history header's edit button and the "show all" row go to the stat
 * listener, which switches edit mode; in edit mode each task row shows a delete button, tagged
 * with its task, for the delete listener.
 */
public class DownloadListAdapter extends AppSectionAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TASK = 1;
    private static final int TYPE_FOOTER = 2;

    private View.OnClickListener actionClickListener;
    private View.OnClickListener deleteClickListener;
    private View.OnClickListener statClickListener;
    private int runningCount;
    private int pendingCount;
    private int visibleCount;
    private int selectableCount;
    private boolean editMode;
    private int hiddenCount;

    public DownloadListAdapter(Activity activity) {
        super(activity);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    public void setStatClickListener(View.OnClickListener listener) {
        this.statClickListener = listener;
    }

    /**
     * Section sizes as the presenter counts them: running and pending include their header, the
     * visible history count includes its header; {@code selectable} tasks can be started at once.
     */
    public void setCounts(int running, int pending, int visible, int selectable) {
        this.runningCount = running;
        this.pendingCount = pending;
        this.visibleCount = visible;
        this.selectableCount = selectable;
    }

    /** Edit mode and how many history rows the "show all" row stands for. */
    public void setEditState(boolean editMode, int hiddenCount) {
        this.editMode = editMode;
        this.hiddenCount = hiddenCount;
    }

    public void setDownloadItems(ArrayList<DownloadItem> downloadItems) {
        setItems(new ArrayList<Object>(downloadItems));
    }

    /** Apps for the guess-you-like section. */
    public void setRecommendApps(List<App> apps) {
        setGuessList(apps);
    }

    /** Apps for the refined section. */
    public void setGuessApps(List<ListAppEntity> apps) {
        setRefinedList(apps);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataViewType() {
        // 0 ~ 2 for header, task, footer
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            Object item = getItem(position);
            if (item instanceof UpdateHeaderItem) {
                return TYPE_HEADER;
            }
            if (item instanceof UpdateFooterItem) {
                return TYPE_FOOTER;
            }
            return TYPE_TASK;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getDataCount()) {
            return super.getView(position, convertView, parent);
        }
        Object item = getItem(position);
        if (item instanceof UpdateHeaderItem) {
            return getHeaderView((UpdateHeaderItem) item, convertView, parent);
        }
        if (item instanceof UpdateFooterItem) {
            return getFooterView(convertView, parent);
        }
        if (item instanceof DownloadTask) {
            return getTaskView((DownloadTask) item, convertView, parent);
        }
        return convertView != null ? convertView : new View(parent.getContext());
    }

    private View getHeaderView(UpdateHeaderItem header, View convertView, ViewGroup parent) {
        HeaderHolder holder = convertView != null && convertView.getTag() instanceof HeaderHolder
                ? (HeaderHolder) convertView.getTag() : new HeaderHolder(parent.getContext());
        holder.action.setVisibility(View.GONE);
        holder.edit.setVisibility(View.GONE);
        switch (header.getType()) {
            case UpdateHeaderItem.TYPE_RUNNING:
                holder.title.setText("正在下载(" + Math.max(0, runningCount - 1) + ")");
                break;
            case UpdateHeaderItem.TYPE_PENDING:
                holder.title.setText("等待下载(" + Math.max(0, pendingCount - 1) + ")");
                if (selectableCount > 0) {
                    holder.action.setText("全部开始");
                    holder.action.setTag(0);
                    holder.action.setOnClickListener(actionClickListener);
                    holder.action.setVisibility(View.VISIBLE);
                }
                break;
            default:
                holder.title.setText("下载记录");
                holder.action.setText("清空");
                holder.action.setTag(UpdateHeaderItem.TYPE_HISTORY);
                holder.action.setOnClickListener(actionClickListener);
                holder.action.setVisibility(visibleCount > 1 ? View.VISIBLE : View.GONE);
                holder.edit.setText(editMode ? "完成" : "编辑");
                holder.edit.setOnClickListener(statClickListener);
                holder.edit.setVisibility(View.VISIBLE);
                break;
        }
        return holder.root;
    }

    private View getFooterView(View convertView, ViewGroup parent) {
        TextView footer;
        if (convertView instanceof TextView && "footer".equals(convertView.getTag())) {
            footer = (TextView) convertView;
        } else {
            Context context = parent.getContext();
            footer = new TextView(context);
            footer.setTag("footer");
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.parseColor("#1e9cf0"));
            footer.setTextSize(14);
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));
        }
        footer.setText("展开全部(" + hiddenCount + ")");
        footer.setOnClickListener(statClickListener);
        return footer;
    }

    private View getTaskView(DownloadTask task, View convertView, ViewGroup parent) {
        TaskHolder holder = convertView != null && convertView.getTag() instanceof TaskHolder
                ? (TaskHolder) convertView.getTag() : new TaskHolder(parent.getContext());
        holder.icon.setImageURI(UriUtil.parseUriOrNull(task.iconUrl));
        holder.title.setText(task.title);
        if (editMode) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(task);
            holder.delete.setOnClickListener(deleteClickListener);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        holder.downloadButton.setTag(R.id.download_url, task.url);
        holder.progressBar.setTag(R.id.download_url, task.url);
        holder.sizeView.setTag(R.id.download_url, task.url);
        ViewUtils2.bindHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
        DownloadManager2.getInstance(activity.getApplicationContext()).bindButton(holder.downloadButton);
        task.bindViews(holder.downloadButton, holder.progressBar, holder.sizeView);
        task.bindActivity(activity);
        return holder.root;
    }

    @Override
    protected int getGuessSource() {
        return 71;
    }

    @Override
    protected int getRefinedSource() {
        return 74;
    }

    @Override
    protected String getDetailStatPrefix() {
        return "dcenter_fresh_click";
    }

    @Override
    protected String getDownloadStatPrefix() {
        return "dcenter_fresh_download_";
    }

    @Override
    protected String getMoreStatKey() {
        return "dcenter_fresh_all";
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static TextView textButton(Context context) {
        TextView button = new TextView(context);
        button.setTextColor(Color.parseColor("#1e9cf0"));
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        int padding = dp(context, 8);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static final class HeaderHolder {
        final LinearLayout root;
        final TextView title;
        final TextView action;
        final TextView edit;

        HeaderHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setBackgroundColor(Color.parseColor("#f5f5f5"));
            root.setPadding(dp(context, 15), 0, dp(context, 7), 0);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40)));
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#666666"));
            title.setTextSize(13);
            root.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            action = textButton(context);
            root.addView(action);
            edit = textButton(context);
            root.addView(edit);
            root.setTag(this);
        }
    }

    private static final class TaskHolder {
        final LinearLayout root;
        final SimpleDraweeView icon;
        final TextView title;
        final DownloadProgressView progressBar;
        final IntroduceView2 sizeView;
        final DownloadStatusView downloadButton;
        final TextView delete;

        TaskHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 10), padding, dp(context, 10));
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new SimpleDraweeView(context);
            int iconSize = dp(context, 48);
            root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(dp(context, 10), 0, dp(context, 10), 0);
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(15);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            middle.addView(title);
            progressBar = new DownloadProgressView(context);
            middle.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 3)));
            sizeView = new IntroduceView2(context);
            sizeView.setTextColor(Color.parseColor("#999999"));
            sizeView.setTextSize(12);
            middle.addView(sizeView);
            root.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            downloadButton = new DownloadStatusView(context);
            root.addView(downloadButton, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 28)));
            delete = textButton(context);
            delete.setText("删除");
            delete.setTextColor(Color.parseColor("#ff5a5a"));
            root.addView(delete);
            root.setTag(this);
        }
    }
}
