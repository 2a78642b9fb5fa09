package com.melrevik.ui.home.manage.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Single-line row of the manage page: a title, then a "new" badge or a red dot at the end.
 */
public class SingleItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public final TextView title;
    public final TextView badgeView;
    public final View dotView;

    public SingleItemViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        int padding = dp(context, 16);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        badgeView = new TextView(context);
        badgeView.setText("NEW");
        badgeView.setTextColor(0xffffffff);
        badgeView.setBackgroundColor(0xffff4d4f);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setVisibility(View.GONE);
        row.addView(badgeView);
        dotView = new View(context);
        dotView.setBackgroundColor(0xffff4d4f);
        dotView.setVisibility(View.GONE);
        int dotSize = dp(context, 6);
        row.addView(dotView, new LinearLayout.LayoutParams(dotSize, dotSize));
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
