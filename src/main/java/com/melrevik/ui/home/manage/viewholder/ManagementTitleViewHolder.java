package com.melrevik.ui.home.manage.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Grey section title row of the manage page.
 */
public class ManagementTitleViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public final TextView title;

    public ManagementTitleViewHolder(View itemView) {
        super(itemView);
        title = new TextView(itemView.getContext());
        title.setTextColor(0xff999999);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                itemView.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding / 2);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(title, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
