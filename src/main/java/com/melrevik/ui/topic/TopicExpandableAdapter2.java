/*
 * Shows a topic's chapters as an expandable list, with the chapter's apps laid out two per child
 * row. Each group row shows the chapter title (colour cycles with position), cover image and
 * editor words, and adjusts margins and separators for what is hidden. Child rows bind a left and
 * right app cell: a live DownloadTask drives the download panel if one exists, or else DataCenter
 * app status picks the button text. The constructor subscribes to DataCenter, so install, removal,
 * upgrade and download events reach onDataChanged and trigger notifyDataSetChanged, which also
 * calls the OnDataChangedListener. Download button clicks come back through a ViewListener tag to
 * onViewBound, which sends the statistics.
 */
package com.melrevik.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.topic.model.TopicChapterInfo;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.DensityUtil;
import com.rendador.ViewListener;

import java.util.List;

/**
 * 专题二级列表适配器
 */
class TopicExpandableAdapter2 extends TopicAdapterBase implements DataObserver, ViewListener {
    private Activity activity;
    /**
     * Held by reference. Only getGroupCount treats null as empty; the other accessors index it
     * directly.
     */
    private List<TopicChapterInfo> chapters;
    private OnDataChangedListener listener;
    private int topicId;
    private int topicTemplate;
    private DownloadManager2 downloadManager;
    private DataCenter dataCenter;

    /**
     * Registers this adapter with DataCenter, so install, removal, upgrade and download events
     * reach onDataChanged and refresh the list.
     */
    TopicExpandableAdapter2(Activity activity, OnDataChangedListener listener, List<TopicChapterInfo> chapters, int topicId, int tpl) {
        this.activity = activity;
        this.chapters = chapters;
        this.listener = listener;
        this.topicId = topicId;
        this.topicTemplate = tpl;
        // Both managers are process-wide instances obtained through getInstance, and child binding
        // queries them each time a row is drawn.
        this.downloadManager = DownloadManager2.getInstance(activity);
        this.dataCenter = DataCenter.getInstance(activity);
        dataCenter.registerObserver(this);
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size(); // 章节列表，组数相当于章节个数
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        TopicChapterInfo chapterInfo = chapters.get(groupPosition);
        if (chapterInfo != null && chapterInfo.softList != null) {
            int size = chapterInfo.softList.size();
            // Rounds up so an odd last app still gets a row, e.g. 5 apps gives (5+1)/2 = 3 rows,
            // and the last row has only a left cell.
            size = (size + 1) / 2;
            return size; // 该章节下的行数，每行两个软件
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the softList index of the row's left app, e.g. row 2 gives 4. IDs are declared
        // unstable, so the list does not rely on them across changes.
        return childPosition * 2L;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChapterApps(groupPosition, childPosition);
    }

    public TopicChapterInfo getChapter(int groupPosition) {
        return chapters.get(groupPosition);
    }

    /**
     * Returns the chapter's whole softList and ignores childPosition. getChildView picks the pair
     * for a row itself.
     */
    public List<App> getChapterApps(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).softList;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getChapter(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TopicExpandableAdapter.GroupViewHolder holder;
        if (convertView == null) {
            holder = new TopicExpandableAdapter.GroupViewHolder();
            convertView = View.inflate(activity, R.layout.topic_expand_group_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_chapter_img);
            holder.editorView = (TextView) convertView.findViewById(R.id.tv_editor_message);
            // Records the layout's original top margin once per inflated view, so a recycled view
            // can be reset after the 12dp override below.
            holder.editorTopMargin = ((LinearLayout.LayoutParams) holder.editorView.getLayoutParams()).topMargin;
            holder.interval1 = convertView.findViewById(R.id.header_interval_1);
            holder.interval2 = convertView.findViewById(R.id.header_interval_2);
            convertView.setTag(holder);
        } else {
            holder = (TopicExpandableAdapter.GroupViewHolder) convertView.getTag();
        }

        TopicChapterInfo chapterInfo = getChapter(groupPosition);

        boolean isTileGone = false;
        boolean isInsertForImageGone = false;

        /****初始化 标题控件****/
        if (getGroupCount() <= 1) { // 只有一个章节，不显示标题
            holder.titleView.setVisibility(View.GONE);
            isTileGone = true;
        } else if (!TextUtils.isEmpty(chapterInfo.title)) { // 有标题才显示
            holder.titleView.setVisibility(View.VISIBLE);
            isTileGone = false;
            bindTitle(holder.titleView, chapterInfo.title, groupPosition);

        } else {
            holder.titleView.setVisibility(View.GONE);
            isTileGone = true;
        }

        // 标题和封面图都不显示时，编辑语需要加上顶部间隔
        if (isTileGone && TextUtils.isEmpty(chapterInfo.img_url)) {
            isInsertForImageGone = true;
        }

        /****初始化 封面图****/
        if (TextUtils.isEmpty(chapterInfo.img_url)) {
            holder.coverView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.coverView.setImageURI(UriUtil.parseUriOrNull(chapterInfo.img_url));
        }

        /****初始化 编辑语****/
        boolean isEditorGone = false;
        if (TextUtils.isEmpty(chapterInfo.words)) {
            holder.editorView.setVisibility(View.GONE);
            isEditorGone = true;
        } else {
            holder.editorView.setVisibility(View.VISIBLE);
            holder.editorView.setText(chapterInfo.words);
        }

        // The extra 12dp margin only applies when the editor text is shown and both the title and
        // the cover are hidden. Any other case restores the stored margin, because a recycled view
        // may still carry 12dp from its earlier binding.
        if (!isEditorGone && isInsertForImageGone) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.editorView.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(AppContext.getContext(), 12.0F);
            holder.editorView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.editorView.getLayoutParams();
            lp.topMargin = holder.editorTopMargin;
            holder.editorView.setLayoutParams(lp);
        }

        // The first group hides the second header separator. Every later group shows it between
        // chapters.
        if (groupPosition == 0) {
            holder.interval2.setVisibility(View.GONE);
        } else {
            holder.interval2.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.topic_expand_child_grid_item_layout, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        List<App> apps = getChapterApps(groupPosition, childPosition);

        // The row's left app is at childPosition*2 and the right one at the next index, e.g. row 1
        // shows apps 2 and 3.
        int currIndex = childPosition * 2;

        /***** 初始化 左边软件的信息 *****/
        App app = apps.get(currIndex);
        // A null left app hides the whole row and skips the right cell.
        if (app == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);
        // An ad exposure is reported only for apps that carry extraInfo, with this adapter passed
        // as the owner.
        if (!TextUtils.isEmpty(apps.get(currIndex).extraInfo)) {
            AdExposureReporter.getInstance().reportExposureForOwner(apps.get(currIndex).extraInfo, this);
        }
        bindAppItem(app, holder.leftItem);

        /***** 初始化 右边软件的信息 *****/
        currIndex += 1;
        // For example, with 5 apps, row 2 has left index 4 and right index 5, which is not below
        // the size, so the right cell becomes INVISIBLE. INVISIBLE rather than GONE keeps the
        // cell's space in the row.
        if (apps.size() > currIndex) {
            app = apps.get(currIndex);
            if (app == null) { // 当软件为null 时，相当一个占位作用，不显示
                holder.rightItem.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.rightItem.itemView.setVisibility(View.VISIBLE);
                bindAppItem(app, holder.rightItem);
            }
        } else { // 越界也当做占位动作，不显示
            holder.rightItem.itemView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Fills one app cell: icon, title, and an intro that prefers chapterSoftWords over oneword. It
     * then wires the download views and the detail click.
     */
    private void bindAppItem(@NonNull final App app,@NonNull ChildViewHolder.ItemViewHolder holder) {
        if (app == null || holder == null) {
            return;
        }
        holder.iv_app_icon.setImageURI(UriUtil.parseUriOrNull(app.icon));
        holder.tv_title.setText(app.title);
        String introduce = TextUtils.isEmpty(app.chapterSoftWords) ? app.oneword : app.chapterSoftWords;
        holder.tv_introduce.setText(introduce);

        /*****  初始化 下载面板上面的内容 *****/
        holder.ll_download_size_speed.setTag(R.id.download_url, app.url);
        holder.tv_introduce.setTag(R.id.download_url, app.url);
        holder.pb_progress.setTag(R.id.download_url, app.url);
        holder.percentView.setTag(R.id.download_url, app.url);
        holder.tv_download.setTag(R.id.download_url, app.url);
        holder.tv_download.setTag(R.id.download_source, fromWhere);
        holder.tv_download.setTag(R.id.download_item, app);
        // Forwards download-result callbacks to this adapter's onViewBound, where download clicks
        // are counted for this topic.
        holder.tv_download.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onViewBound(View view, int where, String from) {
                TopicExpandableAdapter2.this.onViewBound(view, where, from);
            }

            @Override
            public void onAction() {
            }
        });

        ViewUtils2.setHoldActivity(holder.tv_download, R.id.hold_activty, activity);

        // Tasks are looked up by download URL. When a task exists, it binds the panel views and
        // the activity and controls their state.
        final DownloadTask task = downloadManager.getTask(app.url);

        if (task != null) { // 当前软件已有下载任务
            task.bindViews(holder.ll_download_size_speed, holder.tv_download, holder.tv_introduce, holder.pb_progress, holder.percentView);
            task.setActivity(activity);

        } else {
            // With no task, the button text is chosen in this order: update if an upgrade exists,
            // else the download-started text if DataCenter reports it downloading, else plain
            // download. The progress bar and size/speed panel are then hidden and the intro shown.
            if (dataCenter.getAppStatus().hasUpdate(app.packageName)) {
                holder.tv_download.setText(R.string.update);
            } else if (dataCenter.getAppStatus().isDownloading(app.packageName)) {
                holder.tv_download.setText(R.string.download_start);
            } else {
                holder.tv_download.setText(R.string.appstore_download);
            }
            holder.tv_download.setStyle(101);
            holder.tv_download.setEnabled(true);

            holder.pb_progress.setVisibility(View.GONE);
            holder.tv_introduce.setVisibility(View.VISIBLE);
            holder.ll_download_size_speed.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports a click keyed by topic id, then opens DetailActivity with the App. A
                // sourceType of 5 adds a push download event built from the template id. The
                // clickStat report runs after startActivity.
                StatisticReporter.reportClick("zhuanti_appdetail_" + topicId);
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra(App.class.getSimpleName(), app);
                intent.putExtra("from_where", fromWhere);
                if (sourceType == 5) {
                    intent.putExtra("pushAppDownloadEvent", "push_zhuanti_appdetail_alldownload_"
                            + topicTemplate);
                }
                intent.putExtra("clicktoevent", clickToEvent);
                activity.startActivity(intent);
                StatisticReporter.reportClick(clickStat);
            }
        });
        downloadManager.registerTask(holder.tv_download);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (null != listener) {
            listener.onDataChanged();
        }
    }

    private void bindTitle(TextView view, String title, int index) {
        if (view == null) {
            return;
        }
        view.setText(title);
        // Title background cycles through four colours by group position, e.g. group 5 gives 5 % 4
        // = 1, which is blue.
        index = index % 4;
        switch (index) {
            case 0:
                view.setBackgroundResource(R.drawable.topic_title_bg_orange);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.topic_title_bg_blue);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.topic_title_bg_green);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.topic_title_bg_red);
                break;
        }
    }

    /**
     * Does nothing once the activity is null or finishing. Pair data refreshes on install, remove
     * or upgrade-count keys in its first element. String data refreshes on new-download or
     * load-completed. Any other data, and the event argument, are ignored.
     */
    @Override
    public void onDataChanged(DataEvent event, Object data) {
        // 如果当前Activity没有实例时，什么也不要做
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (data instanceof Pair) {
            Pair<String, String> pair = (Pair<String, String>) data;
            if (pair.first.equals("pref.app.install") || pair.first.equals("pref.app.remove")) {
                notifyDataSetChanged();
            } else if (pair.first.equals("pref.upgrade.num")) {
                notifyDataSetChanged();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                notifyDataSetChanged();
            } else if ("pref.download.load.completed".equals(data)) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewBound(View view, int where, String from) {
        // Only the "下载" source counts. It reports a click with the topic id, a push event when
        // sourceType is 5, downloadStat when it is non-empty, and then downloadEvent.
        if (!TextUtils.isEmpty(from) && "下载".equals(from)) {
            StatisticReporter.reportClick("zhuanti_download_" + topicId);
            if (sourceType == 5) {
                StatisticReporter.reportEvent("push_zhuanti_alldownload_" + topicTemplate);
            }
            if (!TextUtils.isEmpty(downloadStat)) {
                StatisticReporter.reportEvent(downloadStat);
            }
            StatisticReporter.reportClick(downloadEvent);
        }
    }

    @Override
    public void onAction() {
    }
}
