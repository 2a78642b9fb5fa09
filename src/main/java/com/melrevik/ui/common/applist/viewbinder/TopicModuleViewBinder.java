/*
 * Binds a topic module row: a background image and title over a horizontal inner list of the
 * topic's apps. The list starts with a transparent header spacer that opens the full topic. The
 * first bind of a holder creates a ModuleInnerAdapter and its header creator. Later binds of a
 * recycled holder reuse that adapter, swapping in the topic id and app list and retagging the
 * header if it is laid out. The header width is computed from the screen width and cached on the
 * binder; the list's top margin comes from the screen height in each holder's constructor.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.adapter.ModuleInnerAdapter;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.widget.DividerItemDecoration;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.ScreenUtils;
import com.rendador.DensityUtil;

public class TopicModuleViewBinder extends AppListViewBinder2<TopicItem, TopicModuleViewBinder.ViewHolder> {

    /**
     * Cached header width in pixels. Zero means not yet computed; the first header creation fills
     * it and every later header of this binder reuses it.
     */
    private int innerWidth;

    // width of the transparent header in front of the inner list: screen size minus 245dp, never negative
    private int calculateInnerWidth() {
        // Example: a 1080px-wide screen at density 3 gives 1080 − 735 = 345px.
        int newScreenH = activity.getResources().getDisplayMetrics().widthPixels;
        // The 245dp offset is converted with the application context's density, while the width
        // comes from the activity's display metrics.
        int oldScreenH = DensityUtil.dpToPx(AppContext.getContext(), 245.0F);
        if (newScreenH <= oldScreenH) {
            return 0;
        } else {
            return newScreenH - oldScreenH;
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View imageRoot = inflater.inflate(R.layout.list_topic_item_template_module, parent, false);
        return new ViewHolder(imageRoot, activity);
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, int position, @NonNull final TopicItem topicItem) {
        if (holder == null || topicItem == null) {
            return;
        }
        holder.titleText.setText(topicItem.title);
        holder.backgroundImage.setImageURI(UriUtil.parseUriOrNull(topicItem.img_url));

        RecyclerView.Adapter adapter = holder.innerList.getAdapter();
        // A holder without an adapter is on its first bind; the adapter, list type and header
        // creator are set up only in this branch.
        if (adapter == null) {
            ModuleInnerAdapter innerAdapter = new ModuleInnerAdapter(activity, topicItem.soft)
                    .setTopicId(topicItem.topicId);
            innerAdapter.setListType(listType);
            holder.innerList.setAdapter(innerAdapter);

            innerAdapter.setHeaderCreator(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
                @Override
                protected View createView(ViewGroup parent) {
                    // A zero result, from a screen no wider than 245dp, leaves the cache at zero,
                    // so it is recomputed for the next header.
                    innerWidth = innerWidth == 0 ? calculateInnerWidth() : innerWidth;
                    // The header is 130dp tall with innerWidth as its width, forming a transparent
                    // clickable gap before the first app.
                    int height = DensityUtil.dpToPx(AppContext.getContext(), 130.0F);
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(innerWidth, height);
                    View headerView = new View(activity);
                    headerView.setLayoutParams(params);
                    // The click handler reads the topic from this tag rather than from the
                    // captured variable, so later binds can retarget it by retagging the view.
                    headerView.setTag(topicItem);
                    headerView.setBackgroundColor(Color.TRANSPARENT);
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object object = v.getTag();
                            if (object == null) {
                                return;
                            }
                            if (object instanceof TopicItem) {
                                TopicItem topicItem = (TopicItem) object;
                                StatisticReporter.report("zhuanti_modular_more_" + topicItem.topicId);
                                // Launches the topic with the application context, passing its id,
                                // template and sourceFrom.
                                TopicLauncher.startTopic(AppContext.getContext(), topicItem.topicId, topicItem.template,
                                        topicItem.sourceFrom);
                            }
                        }
                    });
                    return headerView;
                }
            });

        } else if (adapter instanceof ModuleInnerAdapter) {
            ModuleInnerAdapter innerAdapter = (ModuleInnerAdapter) adapter;
            // A reused adapter gets the new topic id and app list. The header is retagged only
            // when position 0 is currently laid out, since findViewByPosition returns null
            // otherwise.
            innerAdapter.setTopicId(topicItem.topicId);
            if (innerAdapter.hasItemAt(0)) {
                RecyclerView.LayoutManager layoutManager = holder.innerList.getLayoutManager();
                View headerView = layoutManager.findViewByPosition(0);
                if (headerView != null) {
                    headerView.setTag(topicItem);
                }
            }
            innerAdapter.setSoftList(topicItem.soft);
        }
        // Replaced on every bind so the show-all click always uses this bind's topic; it reports
        // the same event and launches the topic the same way as the header.
        holder.showAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticReporter.report("zhuanti_modular_more_" + topicItem.topicId);
                TopicLauncher.startTopic(AppContext.getContext(), topicItem.topicId, topicItem.template,
                        topicItem.sourceFrom);
            }
        });
    }

    /**
     * Holds the module row's views. Its constructor also sets, once per holder, the inner list's
     * top margin, horizontal layout manager, zero-spacing divider and fixed size.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public TextView titleText;
        public TextView showAllText;
        public RecyclerViewPlus innerList;
        private int topMargin;

        public ViewHolder(View root, Activity activity) {
            super(root);

            backgroundImage = (ImageView) root.findViewById(R.id.iv_bg);
            titleText = (TextView) root.findViewById(R.id.tv_topic_title);
            showAllText = (TextView) root.findViewById(R.id.tv_show_all);
            innerList = (RecyclerViewPlus) root.findViewById(R.id.rv);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) innerList.getLayoutParams();
            // topMargin is zero on a new holder, so it is computed here for each holder from the
            // activity's screen height.
            topMargin = topMargin == 0 ? computeTopMargin(activity) : topMargin;
            params.setMargins(0, topMargin, 0, 0);
            innerList.setLayoutParams(params);
            LinearLayoutManager innerLayoutManager = new LinearLayoutManager(AppContext.getContext());
            innerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            innerList.setLayoutManager(innerLayoutManager);
            DividerItemDecoration divider = new DividerItemDecoration(AppContext.getContext(), R.drawable.recyclerview_driver_transparent_bg);
            divider.setSpacing(0);
            innerList.addItemDecoration(divider);
            // Tells RecyclerView that adapter content changes do not alter the inner list's own
            // size, so it need not re-measure the list for them.
            innerList.setHasFixedSize(true);
        }

        private int computeTopMargin(Activity activity) {
            int margin = 0;
            //iv_bg的高度的等比例（高宽比1.8）缩放
            margin = (int) (ScreenUtils.getScreenHeight(activity) / 1.8) - DensityUtil.dpToPx(AppContext.getContext(), 166.0F);

            // Half of a positive difference is used, and anything not positive becomes zero. For
            // example, a 1920px-tall screen at density 3 gives 1066 − 498 = 568, so the margin is
            // 284px.
            margin = margin > 0 ? margin / 2 : 0;
            return margin;
        }
    }
}
