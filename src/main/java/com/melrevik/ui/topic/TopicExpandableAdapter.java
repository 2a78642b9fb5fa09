/*
 * Feeds an expandable list in which each group is a topic chapter and each child is an App from
 * that chapter's softList. Group views show the chapter title, cover and editor text, with their
 * spacing worked out per chapter. Child views are filled by a shared AppListBinder, which also
 * carries this adapter's click listener and view callback. Item clicks open the app detail screen,
 * and download-labelled bindings report statistics using the names, origin and source type set
 * through the base class setters. The adapter registers with DataCenter when it is built,
 * refreshes on install, removal, download and upgrade events, and passes each refresh on to the
 * OnDataChangedListener.
 */
package com.melrevik.ui.topic;

import android.app.Activity;
import android.content.Intent;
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
import com.melrevik.ui.common.applist.AppListBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.topic.model.TopicChapterInfo;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.DensityUtil;
import com.rendador.ViewListener;

import java.util.List;

public class TopicExpandableAdapter extends TopicAdapterBase implements DataObserver, ViewListener {
    private Activity activity;
    private OnDataChangedListener listener;
    private List<TopicChapterInfo> chapters;
    private AppListBinder appListBinder;
    private int topicId;
    private int pushId;

    TopicExpandableAdapter(final Activity activity, OnDataChangedListener listener, List<TopicChapterInfo> chapters, int topicId, int pushId) {
        this.activity = activity;
        this.listener = listener;
        this.chapters = chapters;
        this.topicId = topicId;
        this.pushId = pushId;
        // Registers as soon as it is built. onDataChanged ignores events once the activity is
        // finishing.
        DataCenter.getInstance(this.activity).registerObserver(this);
        appListBinder = new AppListBinder(activity);
        appListBinder.setViewListener(this);
        // The click reports zhuanti_appdetail_ plus the topic id before the tag is checked, so a
        // view without an App tag still counts; topic 12 gives zhuanti_appdetail_12. Only an App
        // tag opens DetailActivity and reports clickStat.
        appListBinder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticReporter.onEvent("zhuanti_appdetail_" + TopicExpandableAdapter.this.topicId);
                Object tag = v.getTag(R.id.download_item);
                if (tag instanceof App) {
                    App app = (App) tag;

                    Intent intent = new Intent(TopicExpandableAdapter.this.activity, DetailActivity.class);
                    intent.putExtra(App.class.getSimpleName(), app);
                    intent.putExtra("from_where", TopicExpandableAdapter.this.fromWhere);
                    // Source type 5 marks a push entry and adds a download event name carrying the
                    // push id; push id 7 gives push_zhuanti_appdetail_alldownload_7.
                    if (sourceType == 5)
                        intent.putExtra("pushAppDownloadEvent", "push_zhuanti_appdetail_alldownload_" + TopicExpandableAdapter.this.pushId);
                    intent.putExtra("clicktoevent", clickToEvent);
                    TopicExpandableAdapter.this.activity.startActivity(intent);
                    StatisticReporter.onEvent(clickStat);
                }
            }
        });
    }

    @Override
    public int getGroupCount() {
        // A null chapter list counts as zero groups. getChildrenCount and getChapter do not check
        // for null themselves.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose softList is null has no children.
        List<App> list = chapters.get(groupPosition).softList;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getChapter(groupPosition);
    }

    public TopicChapterInfo getChapter(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getApp(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false. A child id is
        // unique only within its group.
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

    /**
     * Returns null only when the chapter has no softList; an itemPos outside the list still throws
     * from List.get.
     */
    public App getApp(int chapterPos, int itemPos) {
        if (chapters.get(chapterPos).softList != null)
            return chapters.get(chapterPos).softList.get(itemPos);
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(activity, R.layout.topic_expand_group_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_chapter_img);
            holder.editorView = (TextView) convertView.findViewById(R.id.tv_editor_message);
            // The layout's own top margin is captured once, at inflation. A reused view that was
            // given the 12dp margin can then be set back to it.
            holder.editorTopMargin = ((LinearLayout.LayoutParams) holder.editorView.getLayoutParams()).topMargin;
            holder.interval1 = convertView.findViewById(R.id.header_interval_1);
            holder.interval2 = convertView.findViewById(R.id.header_interval_2);
            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder) convertView.getTag();
        TopicChapterInfo chapter = getChapter(groupPosition);
        boolean needTitle = false, needTopPadding = false;
        // The editor text gets a 12dp top margin only when no title is shown, no cover is shown
        // and editor text is present. A lone chapter with words but no image gets 12dp; add an
        // image or drop its words and the captured layout margin is used. A single chapter always
        // hides its title.
        if (getGroupCount() <= 1) {
            holder.titleView.setVisibility(View.GONE);
            needTopPadding = true;
        } else if (!TextUtils.isEmpty(chapter.title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            bindTitle(holder.titleView, chapter.title, groupPosition);
            needTitle = true;
        } else {
            holder.titleView.setVisibility(View.GONE);
            needTopPadding = true;
        }
        if (needTitle || !TextUtils.isEmpty(chapter.img_url))
            needTopPadding = false;
        if (TextUtils.isEmpty(chapter.img_url)) {
            holder.coverView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.coverView.setImageURI(UriUtil.parseUriOrNull(chapter.img_url));
        }
        if (TextUtils.isEmpty(chapter.words)) {
            holder.editorView.setVisibility(View.GONE);
            needTopPadding = false;
        } else {
            holder.editorView.setVisibility(View.VISIBLE);
            holder.editorView.setText(chapter.words);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.editorView.getLayoutParams();
        lp.topMargin = needTopPadding ? DensityUtil.dip2px(AppContext.getContext(), 12.0F) : holder.editorTopMargin;
        holder.editorView.setLayoutParams(lp);
        // Both separators show above every group except the first.
        if (groupPosition == 0) {
            holder.interval1.setVisibility(View.GONE);
            holder.interval2.setVisibility(View.GONE);
        } else {
            holder.interval1.setVisibility(View.VISIBLE);
            holder.interval2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AppListViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.special_item, null);
            holder = new AppListViewHolder(convertView);
        } else
            holder = (AppListViewHolder) convertView.getTag();
        App app = getApp(groupPosition, childPosition);
        if (app != null) {
            if (!TextUtils.isEmpty(app.extraInfo)) {
                // Exposure is reported each time a child with extraInfo is bound, with this
                // adapter as the owner.
                AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
            }
            // Both position arguments are the child's position within its group, not a position in
            // the flat list.
            appListBinder.bind(holder, app, childPosition, childPosition, null);
            // Runs after bind, so a chapter-specific description replaces whatever text the binder
            // put in descView.
            if (!TextUtils.isEmpty(app.chapterSoftWords))
                holder.descView.setText(app.chapterSoftWords);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onViewBound(View view, int position, String text) {
        // Only text equal to the download label, 下载 ("download"), counts. The reports follow in
        // order: zhuanti_download_ plus the topic id, then downloadStat when set, then the push
        // event when the source type is 5, and downloadEvent every time.
        if (!TextUtils.isEmpty(text) && "下载".equals(text)) {
            /*专题列表下载点击统计*/
            StatisticReporter.onEvent("zhuanti_download_"+TopicExpandableAdapter.this.topicId);
            if(!TextUtils.isEmpty(downloadStat)){
                StatisticReporter.onDownloadEvent(downloadStat);
            }

            if (sourceType == 5) {
                StatisticReporter.onDownloadEvent("push_zhuanti_alldownload_" + TopicExpandableAdapter.this.pushId);
            }
            StatisticReporter.onEvent(downloadEvent);
        }
    }

    private void bindTitle(TextView tv, String title, int groupPosition) {
        if (tv == null) {
            return;
        }
        tv.setText(title);
        // Title backgrounds cycle through four colours by group position; group 5 gives 5 % 4 = 1,
        // which is blue.
        switch (groupPosition % 4){
            case 0:
                tv.setBackgroundResource(R.drawable.topic_title_bg_orange);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.topic_title_bg_blue);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.topic_title_bg_green);
                break;
            case 3:
                tv.setBackgroundResource(R.drawable.topic_title_bg_red);
                break;
        }
    }

    @Override
    public TopicAdapterBase setFromWhere(int from) {
        super.setFromWhere(from);
        appListBinder.setSource(from);
        return this;
    }

    @Override
    public void onDataChanged(DataEvent id, Object args) {
        // Besides a finishing activity, a null activity also ends the handler early.
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        // Five keys trigger a full refresh. Install, removal and upgrade-count events arrive as a
        // Pair whose first element is the key. New-download and download-load-completed events
        // arrive as a bare String. Any other event is ignored.
        if (args instanceof Pair && ((String) ((Pair) args).first).equals("pref.app.install")) {
            notifyDataSetChanged();
        } else if (args instanceof Pair && ((String) ((Pair) args).first).equals("pref.app.remove")) {
            notifyDataSetChanged();
        } else if (args instanceof String && "pref.add.new.download".equals(args)) {
            notifyDataSetChanged();
        } else if (args instanceof String && "pref.download.load.completed".equals(args)) {
            notifyDataSetChanged();
        } else if (args instanceof Pair && ((String) ((Pair) args).first).equals("pref.upgrade.num")) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stored as the group view's tag, so a recycled group view skips the findViewById lookups.
     */
    static class GroupViewHolder {
        View interval1;
        TextView titleView;
        ImageView coverView;
        TextView editorView;
        int editorTopMargin;
        View interval2;
    }
}
