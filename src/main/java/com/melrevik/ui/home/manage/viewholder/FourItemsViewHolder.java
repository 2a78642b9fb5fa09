package com.melrevik.ui.home.manage.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Row of the manage page with up to four tools side by side. Each cell has an icon, a title, a
 * subtitle, a count badge and a hint mark; the cells are built into the row's root view.
 */
public class FourItemsViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    private static final int COUNT = 4;

    public final View[] containers = new View[COUNT];
    public final SimpleDraweeView[] icons = new SimpleDraweeView[COUNT];
    public final TextView[] titles = new TextView[COUNT];
    public final TextView[] subtitles = new TextView[COUNT];
    public final TextView[] badges = new TextView[COUNT];
    public final View[] hints = new View[COUNT];

    public FourItemsViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            FrameLayout cell = new FrameLayout(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            int iconSize = dp(context, 40);
            icons[i] = new SimpleDraweeView(context);
            content.addView(icons[i], new LinearLayout.LayoutParams(iconSize, iconSize));
            titles[i] = new TextView(context);
            titles[i].setGravity(Gravity.CENTER);
            content.addView(titles[i]);
            subtitles[i] = new TextView(context);
            subtitles[i].setGravity(Gravity.CENTER);
            subtitles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            content.addView(subtitles[i]);
            cell.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            badges[i] = new TextView(context);
            badges[i].setGravity(Gravity.CENTER);
            badges[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cell.addView(badges[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            hints[i] = new View(context);
            hints[i].setBackgroundColor(0xffff4d4f);
            int hintSize = dp(context, 6);
            cell.addView(hints[i], new FrameLayout.LayoutParams(hintSize, hintSize, Gravity.TOP | Gravity.START));
            int padding = dp(context, 12);
            cell.setPadding(0, padding, 0, padding);
            containers[i] = cell;
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        reset();
    }

    /**
     * Hides every cell's content, so a reused row shows only what is bound next. Empty cells keep
     * their place.
     */
    public void reset() {
        for (int i = 0; i < COUNT; i++) {
            containers[i].setVisibility(View.INVISIBLE);
            containers[i].setTag(null);
            containers[i].setOnClickListener(null);
            icons[i].setVisibility(View.GONE);
            titles[i].setVisibility(View.GONE);
            subtitles[i].setVisibility(View.GONE);
            badges[i].setVisibility(View.GONE);
            hints[i].setVisibility(View.GONE);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
