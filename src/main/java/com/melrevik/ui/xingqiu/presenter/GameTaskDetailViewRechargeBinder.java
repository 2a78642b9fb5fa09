/*
 * Binds a GameTaskInfo.TaskDetailInfo to a row inflated from item_game_task_detail_recharge,
 * setting only the task name and the reward amount. Unlike the common detail binder, it shows no
 * status and adds no plus sign to the amount.
 */
package com.melrevik.ui.xingqiu.presenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;

public class GameTaskDetailViewRechargeBinder
        extends ItemBinder<GameTaskInfo.TaskDetailInfo, RecyclerView.ViewHolder, GameTaskDetailViewRechargeBinder.ViewHolder> {


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This layout must still contain tvTitle, tvDesc and tvAddCoin, because ViewHolder looks
        // up all three by id and onBindViewHolder writes to two of them.
        View root = inflater.inflate(R.layout.item_game_task_detail_recharge, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int adapterPos, @NonNull GameTaskInfo.TaskDetailInfo item) {
        if (item == null || holder == null) {
            return;
        }

        holder.titleView.setText(item.taskName);
        // Concatenating with an empty string turns taskGold into its decimal text, so 200 becomes
        // "200". If taskGold is an int, passing it straight to setText would pick the resource-id
        // overload instead.
        holder.addCoinView.setText(item.taskGold + "");
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView addCoinView;

        public ViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tvTitle);
            descView = (TextView) root.findViewById(R.id.tvDesc);
            addCoinView = (TextView) root.findViewById(R.id.tvAddCoin);
        }
    }
}
