package com.rendador;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * The row shown in place of an empty app-use task list.
 */
public class EmptyItemHolder {
    public final TextView itemView;

    EmptyItemHolder(LayoutInflater inflater, ViewGroup parent) {
        itemView = new TextView(parent.getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setText("暂无应用");
        int padding = (int) (32 * parent.getResources().getDisplayMetrics().density);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }
}
