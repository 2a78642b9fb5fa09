package com.melrevik.ui.widget.download;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The download entrance of the title bars: its own icon with a badge counting the downloads in
 * progress. A new download makes it bounce.
 */
public class DownloadEntranceView extends FrameLayout {
    private TextView badgeView;

    public DownloadEntranceView(Context context) {
        super(context);
        init(context);
    }

    public DownloadEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * Shows the count on the badge, "99+" above 99; 0 or less hides the badge.
     */
    public void setCount(int count) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
            return;
        }
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Briefly enlarges the entrance to mark a download just added.
     */
    public void bounce() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
        set.setDuration(400);
        set.start();
    }
}
