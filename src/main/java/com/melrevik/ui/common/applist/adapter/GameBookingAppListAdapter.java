/*
 * Lists game-booking topics in a RecyclerView, each row showing a name, a round logo, a secondary
 * text line and a booking button. The adapter keeps its own copy of the topics, which setApps
 * replaces wholesale. Tapping a row opens the classify screen on the booking page for that topic.
 * The booking button's state comes from BookedTopicStore, and its clicks go to an externally set
 * listener, which can find the topic id in the button's tag.
 */
package com.melrevik.ui.common.applist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.GameBookingApp;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.gamebooking.BookedTopicStore;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.rendador.CircleImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门给游戏约定功能用的专题列表
 *
 */
public class GameBookingAppListAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    public static class InnerHodler extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public CapsuleButton bookButton;
        private TextView onlineTimeView;

        public InnerHodler(View root) {
            super(root);
            iconView = root.findViewById(R.id.iv_app_icon);
            titleView = root.findViewById(R.id.tv_title);
            bookButton = root.findViewById(R.id.cb_game_booking);
            onlineTimeView = root.findViewById(R.id.tv_online_time);
        }
    }

    private List<GameBookingApp> apps;
    private Activity activity;
    public View.OnClickListener bookClickListener;

    public GameBookingAppListAdapter(Activity activity, List<GameBookingApp> topics) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter
        // until setApps is called.
        apps = new ArrayList<>();
        apps.addAll(topics);
        this.activity = activity;
    }

    public void setApps(List<GameBookingApp> topics) {
        // Replaces the contents in place, keeping the same list instance, then redraws every row.
        apps.clear();
        apps.addAll(topics);
        notifyDataSetChanged();
    }

    public void setBookClickListener(View.OnClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    protected void onBindViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder, final int position) {
        final GameBookingApp app = apps.get(position);
        // Rows whose holder is of another type, or whose topic is null, are left untouched.
        if (holder instanceof InnerHodler && app != null) {
            InnerHodler hodler = (InnerHodler) holder;
            hodler.titleView.setText(app.softName);
            CircleImageLoader.loadCircleImage(activity, hodler.iconView, app.softLogo, null);
            hodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进入详情
                    Intent intent = new Intent();
                    intent.setClass(AppContext.getContext(), ClassifyActivity.class);
                    intent.putExtra("topic_id", app.topicId);
                    intent.setAction("show_game_booking_page");
                    // The target class is set with the application context and the NEW_TASK flag
                    // is added, while the intent is started from the activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Sent after the screen is started. For example, the third row with topic 42
                    // gives game_xinyou_ordercard_click_3_42.
                    StatisticReporter.report("game_xinyou_ordercard_click_" + (position + 1) + "_" + app.topicId);
                }
            });
            // The secondary line falls back from publish time to people count, then to empty text
            // so a reused row does not keep the previous value.
            if (!TextUtils.isEmpty(app.publishTime)) {
                hodler.onlineTimeView.setText(app.publishTime);
            } else if (!TextUtils.isEmpty(app.peopleNum)) {
                hodler.onlineTimeView.setText(app.peopleNum);
            } else {
                hodler.onlineTimeView.setText("");
            }
            // Booked topics get the booked label and a disabled, unclickable button. Unbooked ones
            // get the book label and are re-enabled, which matters because holders are reused
            // between rows.
            if (BookedTopicStore.isBooked(app.topicId)) {
                hodler.bookButton.setStyle(111);
                hodler.bookButton.setText(AppContext.getContext().getString(R.string.game_booked));
                hodler.bookButton.setClickable(false);
                hodler.bookButton.setEnabled(false);
            } else {
                hodler.bookButton.setStyle(101);
                hodler.bookButton.setText(AppContext.getContext().getString(R.string.game_book));
                hodler.bookButton.setEnabled(true);
                hodler.bookButton.setClickable(true);
            }
            hodler.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order statistic is sent only when a listener is set, and only after the
                    // listener has run.
                    if (bookClickListener != null) {
                        bookClickListener.onClick(v);
                        StatisticReporter.report("game_xinyou_ordercard_order_" + (position + 1) + "_" + app.topicId);
                    }
                }
            });
            // The external listener receives only the clicked view, so this tag is how it learns
            // which topic was booked.
            hodler.bookButton.setTag(app.topicId);

        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_game_booking_applist_item, parent, false);
        return new InnerHodler(view);
    }
}
