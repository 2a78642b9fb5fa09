/*
 * Binds one GameTaskInfo.TaskDetailInfo to a row inflated from item_game_task_detail_common in a
 * multi-type RecyclerView list. createViewHolder inflates the row and looks up its four text views
 * once. onBindViewHolder fills them on each bind with the task name, the reward as a plus-prefixed
 * number, an optional description, and a status label whose text and colour depend on taskStatus.
 */
package com.melrevik.ui.xingqiu.presenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;

public class GameTaskDetailViewCommonBinder
        extends ItemBinder<GameTaskInfo.TaskDetailInfo, RecyclerView.ViewHolder, GameTaskDetailViewCommonBinder.ViewHolder> {


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot false, the RecyclerView adds the row itself; parent is passed so the
        // root's layout params from the XML are resolved.
        View root = inflater.inflate(R.layout.item_game_task_detail_common, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int adapterPos, @NonNull GameTaskInfo.TaskDetailInfo item) {
        if (item == null || holder == null) {
            return;
        }

        holder.titleView.setText(item.taskName);
        // A taskGold of 50 shows as +50.
        holder.addCoinView.setText("+" + item.taskGold);

        // GONE also removes the description's space, so a task with a null or empty taskDesc gets
        // a shorter row. The else branch must set VISIBLE again because rows are recycled from
        // earlier binds.
        if (TextUtils.isEmpty(item.taskDesc)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(item.taskDesc);
        }

        //taskStatus: 0 待完成, otherwise 已发放
        if (item.taskStatus == 0) {
            // Only a taskStatus of exactly 0 gets this fully opaque colour and the first label.
            // Every other value, negative ones included, takes the else branch and its opaque
            // colour and second label.
            holder.statusView.setTextColor(0xFFFF5040);
            holder.statusView.setText("\u5f85\u5b8c\u6210");
        } else {
            holder.statusView.setTextColor(0xFFABABAB);
            holder.statusView.setText("\u5df2\u53d1\u653e");
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView addCoinView;
        public TextView statusView;

        public ViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tvTitle);
            descView = (TextView) root.findViewById(R.id.tvDesc);
            addCoinView = (TextView) root.findViewById(R.id.tvAddCoin);
            statusView = (TextView) root.findViewById(R.id.tvStatus);

        }
    }
}
