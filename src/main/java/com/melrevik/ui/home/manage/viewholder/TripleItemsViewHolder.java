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
 * Card row of the alternate manage page with up to three tools. Each slot has an icon, a title, a
 * count badge, a hint and a "cancelable" flag; the slots are built into the row's root view.
 */
public class TripleItemsViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    /** Card the three slots sit on; its background depends on the row's position. */
    public final LinearLayout cardLayout;

    public final View itemLayout1;
    public final View itemLayout2;
    public final View itemLayout3;
    public final SimpleDraweeView icon1;
    public final SimpleDraweeView icon2;
    public final SimpleDraweeView icon3;
    public final TextView title1;
    public final TextView title2;
    public final TextView title3;
    public final TextView badge1;
    public final TextView badge2;
    public final TextView badge3;
    public final View hintView1;
    public final View hintView2;
    public final View hintView3;
    public final View cancelFlag1;
    public final View cancelFlag2;
    public final View cancelFlag3;

    private final View[] slots = new View[3];
    private final SimpleDraweeView[] icons = new SimpleDraweeView[3];
    private final TextView[] titles = new TextView[3];
    private final TextView[] badges = new TextView[3];
    private final View[] hints = new View[3];
    private final View[] cancelFlags = new View[3];

    public TripleItemsViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        cardLayout = new LinearLayout(context);
        cardLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            FrameLayout slot = new FrameLayout(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            int iconSize = dp(context, 40);
            icons[i] = new SimpleDraweeView(context);
            content.addView(icons[i], new LinearLayout.LayoutParams(iconSize, iconSize));
            titles[i] = new TextView(context);
            titles[i].setGravity(Gravity.CENTER);
            content.addView(titles[i]);
            hints[i] = new View(context);
            hints[i].setBackgroundColor(0xffff4d4f);
            int hintSize = dp(context, 6);
            content.addView(hints[i], new LinearLayout.LayoutParams(hintSize, hintSize));
            slot.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            badges[i] = new TextView(context);
            badges[i].setGravity(Gravity.CENTER);
            badges[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            slot.addView(badges[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            cancelFlags[i] = new View(context);
            cancelFlags[i].setBackgroundColor(0xffff4d4f);
            int flagSize = dp(context, 6);
            slot.addView(cancelFlags[i], new FrameLayout.LayoutParams(flagSize, flagSize, Gravity.TOP | Gravity.START));
            int padding = dp(context, 12);
            slot.setPadding(0, padding, 0, padding);
            slots[i] = slot;
            cardLayout.addView(slot, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(cardLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemLayout1 = slots[0];
        itemLayout2 = slots[1];
        itemLayout3 = slots[2];
        icon1 = icons[0];
        icon2 = icons[1];
        icon3 = icons[2];
        title1 = titles[0];
        title2 = titles[1];
        title3 = titles[2];
        badge1 = badges[0];
        badge2 = badges[1];
        badge3 = badges[2];
        hintView1 = hints[0];
        hintView2 = hints[1];
        hintView3 = hints[2];
        cancelFlag1 = cancelFlags[0];
        cancelFlag2 = cancelFlags[1];
        cancelFlag3 = cancelFlags[2];
        reset();
    }

    /**
     * Hides every slot's content and clears its tag and click listener, so a reused row shows only
     * what is bound next.
     */
    public void reset() {
        for (int i = 0; i < 3; i++) {
            slots[i].setTag(null);
            slots[i].setOnClickListener(null);
            icons[i].setVisibility(View.INVISIBLE);
            titles[i].setVisibility(View.INVISIBLE);
            badges[i].setVisibility(View.GONE);
            hints[i].setVisibility(View.GONE);
            cancelFlags[i].setVisibility(View.GONE);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
