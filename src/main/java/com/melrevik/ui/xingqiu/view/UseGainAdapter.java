/*
 * Adapts a copied list of SingleTaskData into rows that show a date and either a gold amount or a
 * tip, with row 0 marked as today. Rows are recycled through a ViewHolder kept in each row's tag.
 * One shared coin drawable is attached beside the amounts.
 */
package com.melrevik.ui.xingqiu.view;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.rendador.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class UseGainAdapter extends BaseAdapter {

    private static final int iconPadding = DensityUtil.dpToPx(2.0F);
    private List<SingleTaskData> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Drawable coinIcon;

    /**
     * The input list is copied, so later changes to the caller's list do not reach the adapter;
     * null gives an empty adapter.
     */
    UseGainAdapter(List<SingleTaskData> data) {
        if (data != null) {
            this.data.addAll(data);
        }
        inflater = LayoutInflater.from(AppContext.getContext());
        coinIcon = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.mission_icon_coin);
        // setCompoundDrawables uses the drawable's bounds as set, so they are fixed once here to
        // its intrinsic size.
        coinIcon.setBounds(0, 0,
                coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public SingleTaskData getTaskData(int position) {
        return data.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTaskData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_use_gain, parent, false);
            holder = new ViewHolder();
            holder.dateView = convertView.findViewById(R.id.tv_date);
            holder.todayView = convertView.findViewById(R.id.tv_today);
            holder.checkView = convertView.findViewById(R.id.tv_check);
            holder.goldView = convertView.findViewById(R.id.tv_gold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingleTaskData data = getTaskData(position);
        if (data != null) {
            holder.dateView.setText(data.date);
            // Only the first row gets the today and check marks. Other rows hide them explicitly,
            // because recycled rows may still show them.
            if (position == 0) {
                holder.todayView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.todayView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
            }
            // Without a tip, the row shows the gold with the coin icon; for example, taskGold 50
            // reads "预估+50" in row 0 and "+50" elsewhere. With a tip, the icon is cleared so a
            // recycled row does not keep it.
            if (TextUtils.isEmpty(data.taskTip)) {
                String tip = (position == 0 ? "预估+" : "+") + data.taskGold;
                holder.goldView.setText(tip);
                holder.goldView.setCompoundDrawables(null, null, coinIcon, null);
                holder.goldView.setCompoundDrawablePadding(iconPadding);
            } else {
                holder.goldView.setText(data.taskTip);
                holder.goldView.setCompoundDrawables(null, null, null, null);
            }
        }

        return convertView;
    }

    private static class ViewHolder {

        TextView dateView;
        TextView todayView;
        TextView checkView;
        TextView goldView;
    }
}
