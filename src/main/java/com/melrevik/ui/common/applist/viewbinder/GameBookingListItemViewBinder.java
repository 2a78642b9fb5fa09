/*
 * Binds one entry in the vertical game booking list: icon, name, release time, booking count, an
 * optional intro and a book button. The button's look and enabled state follow BookedTopicStore
 * for the entry's topic id. Button clicks are counted and then forwarded to the externally set
 * clickListener, with the topic id stored as the button's tag. Tapping elsewhere on the row starts
 * ClassifyActivity with the topic id.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.GameBookingApp;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.gamebooking.BookedTopicStore;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.rendador.FrescoLoader;

/**
 * 游戏预约卡片项
 */
public class GameBookingListItemViewBinder extends ItemBinder<GameBookingApp, RecyclerView.ViewHolder, GameBookingListItemViewBinder.ViewHolder> {

    public View.OnClickListener clickListener;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_game_booking_applist_vertical_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, final int position, @NonNull final GameBookingApp gameBookingApp) {
        if (gameBookingApp == null || holder == null) return;
        FrescoLoader.loadThumbnail(holder.iconView, gameBookingApp.softLogo);
        holder.onlineTimeView.setText(gameBookingApp.publishTime);
        holder.bookingNumView.setText(gameBookingApp.peopleNum);
        holder.titleView.setText(gameBookingApp.softName);
        // The intro is hidden when seoKey is null or empty and shown otherwise; both branches set
        // visibility because a recycled holder may carry the other state.
        if (TextUtils.isEmpty(gameBookingApp.seoKey)) {
            holder.introView.setVisibility(View.GONE);
        } else {
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(gameBookingApp.seoKey);
        }
        // Booked topics get style 111 and a disabled, non-clickable button; the rest get style 101
        // and are re-enabled. Both branches set every property, so no state leaks from an earlier
        // binding.
        if (BookedTopicStore.isBooked(gameBookingApp.topicId)) {
            holder.bookButton.setStyle(111);
            holder.bookButton.setClickable(false);
            holder.bookButton.setEnabled(false);
            holder.bookButton.setText(AppContext.getInstance().getString(R.string.game_booked));
        } else {
            holder.bookButton.setStyle(101);
            holder.bookButton.setEnabled(true);
            holder.bookButton.setClickable(true);
            holder.bookButton.setText(AppContext.getInstance().getString(R.string.game_book));
        }

        holder.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event embeds the zero-based adapter position and the topic id, so position 0
                // with topic 12 gives game_xinyou_ordercard_all_order_0_12. The event fires even
                // when no listener is set.
                StatisticReporter.report("game_xinyou_ordercard_all_order_" + position + "_" + gameBookingApp.topicId);
                if (clickListener != null) clickListener.onClick(v);
            }
        });
        // The topic id tag lets one shared external listener tell which entry was booked.
        holder.bookButton.setTag(gameBookingApp.topicId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start the activity from it. The action and topic_id extra are what
                // ClassifyActivity receives.
                Intent intent = new Intent();
                intent.setClass(AppContext.getInstance(), ClassifyActivity.class);
                intent.putExtra("topic_id", gameBookingApp.topicId);
                intent.setAction("show_game_booking_page");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(intent);
                StatisticReporter.report("game_xinyou_ordercard_all_click_" + position + "_" + gameBookingApp.topicId);
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This is a non-static inner class, so each holder references the binder instance. It caches
     * the row's child views once, at creation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView titleView, introView, onlineTimeView, bookingNumView;
        public CapsuleButton bookButton;
        /**
         * This field shadows RecyclerView.ViewHolder's itemView and is assigned the same view.
         */
        public View itemView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // With a null view, construction stops early and every view field stays null.
            if (itemView == null) return;
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.iv_app_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            introView = itemView.findViewById(R.id.tv_introduce);
            onlineTimeView = itemView.findViewById(R.id.tv_online_time);
            bookingNumView = itemView.findViewById(R.id.tv_game_banking_num);
            bookButton = itemView.findViewById(R.id.cb_game_banking);
        }
    }
}
