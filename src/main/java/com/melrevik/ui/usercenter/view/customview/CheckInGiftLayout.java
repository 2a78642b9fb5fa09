package com.melrevik.ui.usercenter.view.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;

/**
 * Seven-day check-in strip of the check-in task row. Days already checked in are highlighted, and
 * days 2, 5 and 7 carry the silver, gold and diamond gifts. Tapping the strip shows the gifts'
 * description.
 */
public class CheckInGiftLayout extends LinearLayout implements View.OnClickListener {

    private static final int DAYS = 7;

    private final ImageView[] dayViews = new ImageView[DAYS];
    private final TextView[] labelViews = new TextView[DAYS];
    private Activity activity;
    private String giftsPreview;

    public CheckInGiftLayout(Context context) {
        this(context, null);
    }

    public CheckInGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            int giftIcon = giftIconOfDay(i + 1);
            if (giftIcon != 0) {
                icon.setImageResource(giftIcon);
            }
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(String.valueOf(i + 1));
            cell.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayViews[i] = icon;
            labelViews[i] = label;
        }
        setOnClickListener(this);
    }

    private static int giftIconOfDay(int day) {
        switch (day) {
            case 2:
                return R.drawable.dialog_task_gift_a;
            case 5:
                return R.drawable.dialog_task_gift_b;
            case 7:
                return R.drawable.dialog_task_gift_c;
            default:
                return 0;
        }
    }

    /**
     * The activity the gift description dialog is shown in.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Highlights the first days days of the strip.
     */
    public void setDayHasCheckedIn(int days) {
        for (int i = 0; i < DAYS; i++) {
            boolean checked = i < days;
            labelViews[i].setSelected(checked);
            dayViews[i].setAlpha(checked ? 1f : 0.5f);
            labelViews[i].setAlpha(checked ? 1f : 0.5f);
        }
    }

    /**
     * Description of the gifts, shown when the strip is tapped.
     */
    public void setGiftsPreview(String giftsPreview) {
        this.giftsPreview = giftsPreview;
    }

    @Override
    public void onClick(View v) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(giftsPreview)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gift)
                .setMessage(giftsPreview)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
