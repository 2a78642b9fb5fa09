/*
 * Binds each GameTaskInfo.GameTaskItem to a list row showing its app's icon, recommend badge,
 * title, label, gift marker, size, download count and promo line, plus the task's total coins.
 * Tapping the row opens GameTaskDetailActivity. onBindViewHolder stores the bound item as the
 * row's view tag and the adapter position in ViewHolder.position. The click listener, created once
 * per ViewHolder, reads both back at tap time. Binding the last data item also drives paging
 * through LoadMoreListener, so setLoadMoreListener must be called before that row binds, whenever
 * an adapter was given.
 */
package com.melrevik.ui.xingqiu.presenter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.ui.widget.multitype.MultiTypeAdapter;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;
import com.melrevik.ui.xingqiu.view.GameTaskDetailActivity;
import com.melrevik.util.AppSettings2;
import com.rendador.AnimationUtil;
import com.rendador.DownloadCountFormatter;
import com.rendador.FrescoLoader;

public class GameTaskListViewBinder
        extends ItemBinder<GameTaskInfo.GameTaskItem, RecyclerView.ViewHolder, GameTaskListViewBinder.ViewHolder> {

    /**
     * The owner supplies this for paging. onBindViewHolder calls loadMore only when hasMore is
     * true and isLoading is false, so the implementation must keep both answers current or a page
     * could be requested twice.
     */
    public interface LoadMoreListener {
        boolean hasMore();

        boolean isLoading();

        void loadMore();
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Used only for getDataCount, to tell when the last data item is bound. When it is null,
     * paging never triggers.
     */
    private MultiTypeAdapter adapter;

    public GameTaskListViewBinder(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.list_item_game_task, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int adapterPos, @NonNull GameTaskInfo.GameTaskItem item) {
        // Items without softInfo return before anything is set, so the recycled row keeps its
        // previous texts, tag and position.
        if (item == null || holder == null || item.softInfo == null) {
            return;
        }

        final ListAppEntity app = item.softInfo;
        FrescoLoader.loadThumbnail(holder.appIcon, app.icon);

        // recomIco selects one of five badge drawables or hides the badge, as mapped in
        // applyLabelIcon.
        applyLabelIcon(app.recomIco, holder.recommendIcon);

        holder.titleView.setText(app.title);

        if (!TextUtils.isEmpty(app.sLabel)) {
            holder.labelView.setText(app.sLabel);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // Only the sign of giftTotal matters: any value above zero shows the gift marker, and zero
        // or less hides it.
        if (app.giftTotal > 0) {
            holder.giftLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.giftLabelView.setVisibility(View.GONE);
        }


        holder.sizeView.setText(app.fileLength);
        holder.downloadCountView.setText(DownloadCountFormatter.format(app.totalDown, app.typeId));

        // A taskTotalGold of 120 shows as +120.
        holder.taskCoinView.setText("+" + item.taskTotalGold);

        // The intro line is chosen three ways. A non-empty actTitle wins only when actType is
        // exactly 1; otherwise a non-empty seoKey is shown; otherwise the line is hidden. For
        // example, actType 2 with both texts set falls through to seoKey.
        if (!TextUtils.isEmpty(app.actTitle) && app.actType == 1) {
            holder.introduceView.setText(app.actTitle);
            holder.introduceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_red));
            // The event icon goes in the left slot of (left, top, right, bottom), with 5dp of
            // padding converted to pixels.
            holder.introduceView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(AppContext.getContext(), R.drawable.event_icon),
                    null, null, null);
            holder.introduceView.setCompoundDrawablePadding(AppSettings2.dip2px(AppContext.getContext(), 5.0f));
            holder.introduceView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(app.seoKey)) {
            holder.introduceView.setText(app.seoKey);
            // A seoKeyColor of 0 selects gray40; any other value selects color_red.
            if (app.seoKeyColor == 0) {
                holder.introduceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.gray40));
            } else {
                holder.introduceView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_red));

            }
            // Clearing the drawable and padding is needed because a recycled row may still carry
            // the event icon from an earlier activity-title bind.
            holder.introduceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.introduceView.setCompoundDrawablePadding(AppSettings2.dip2px(AppContext.getContext(), 0.0f));
            holder.introduceView.setVisibility(View.VISIBLE);
        } else {
            holder.introduceView.setVisibility(View.GONE);
        }

        // The click listener reads these at tap time. Refreshing them on each bind makes a
        // recycled row open the item it currently shows.
        holder.itemView.setTag(item);
        holder.position = adapterPos;

        // reaching the last item triggers loading the next page
        if (adapter != null) {
            // getDataCount minus one is the last data index: with 20 items, binding position 19
            // asks for more. loadMoreListener has to be set by this point, because it is used here
            // directly.
            if (adapterPos == (adapter.getDataCount() - 1)) {
                // The isLoading test stops a second request while one is running, since the last
                // row can be bound again as it scrolls in and out.
                if (loadMoreListener.hasMore() && !loadMoreListener.isLoading()) {
                    loadMoreListener.loadMore();
                }
            }
        }

    }

    /**
     * Returns before touching the view when AnimationUtil.isInvalid reports true. Otherwise values
     * 1, 2, 4, 5 and 6 each show their own badge drawable, while 3 and any other value hide the
     * view.
     */
    private void applyLabelIcon(int recommendType, ImageView labelView) {
        if (AnimationUtil.isInvalid(labelView)) {
            return;
        }
        switch (recommendType) {
            case 1:
                labelView.setImageResource(R.drawable.list_label_xp);
                labelView.setVisibility(View.VISIBLE);
                break;
            case 2:
                labelView.setImageResource(R.drawable.list_label_sf);
                labelView.setVisibility(View.VISIBLE);
                break;
            case 4:
                labelView.setImageResource(R.drawable.list_label_jp);
                labelView.setVisibility(View.VISIBLE);
                break;
            case 5:
                labelView.setImageResource(R.drawable.list_label_rm);
                labelView.setVisibility(View.VISIBLE);
                break;
            case 6:
                labelView.setImageResource(R.drawable.list_label_rs);
                labelView.setVisibility(View.VISIBLE);
                break;

            default:
                labelView.setVisibility(View.GONE);
                break;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView appIcon;
        public ImageView recommendIcon;
        public TextView titleView;
        public TextView labelView;
        public TextView giftLabelView;
        public TextView sizeView;
        public TextView downloadCountView;
        public TextView introduceView;
        public TextView taskCoinView;
        /**
         * Adapter position from the most recent bind, read by the click listener below.
         */
        public int position;

        public ViewHolder(View root) {
            super(root);
            appIcon = (SimpleDraweeView) root.findViewById(R.id.iv_app_icon);
            recommendIcon = (ImageView) root.findViewById(R.id.tv_recommend_icon);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            labelView = (TextView) root.findViewById(R.id.tv_label);
            giftLabelView = (TextView) root.findViewById(R.id.tv_gift_label);
            sizeView = (TextView) root.findViewById(R.id.tv_size);
            downloadCountView = (TextView) root.findViewById(R.id.tv_download_count);
            introduceView = (TextView) root.findViewById(R.id.tv_introduce);
            taskCoinView = (TextView) root.findViewById(R.id.tvTaskCoin);

            // The listener is created once, at construction. It reads the view's current tag and
            // the holder's position when tapped rather than capturing an item, so rebinding alone
            // retargets it.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports a key ending in the 1-based position, so the row at adapter position
                    // 0 reports xq_game_onlinegame_1. The same 1-based value goes into the
                    // mPosition extra.
                    StatisticReporter.report("xq_game_onlinegame_" + (position + 1));
                    GameTaskInfo.GameTaskItem entityData = null;
                    Object tag = view.getTag();
                    if (tag instanceof GameTaskInfo.GameTaskItem) {
                        entityData = (GameTaskInfo.GameTaskItem) tag;
                    }
                    // A row whose tag is null or of another type opens nothing, though the
                    // statistic above has already been reported.
                    if (entityData == null) {
                        return;
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than an Activity. The whole item travels under
                    // DATA, which compiles only because GameTaskItem is Parcelable or
                    // Serializable.
                    Intent intent = new Intent(AppContext.getContext(), GameTaskDetailActivity.class)
                            .putExtra("DATA", entityData)
                            .putExtra("mPosition", position + 1)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The title extra is added only when softInfo is present, so the detail screen
                    // must handle it being absent.
                    if (entityData.softInfo != null) {
                        intent.putExtra("key_soft_title", entityData.softInfo.title);
                    }
                    AppContext.getContext().startActivity(intent);

                }
            });
        }
    }
}
