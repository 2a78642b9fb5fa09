package com.widget2345.ui.refreshlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the refresh-layout library's header: an arrow, a spinner and a status line shown
 * above the content of a {@link UIRefreshLayout} while it is pulled or refreshing.
 */
public class UIRefreshHeader extends LinearLayout {

    /** Pulled, not yet far enough. */
    static final int STATE_PULL = 0;
    /** Pulled far enough; letting go refreshes. */
    static final int STATE_RELEASE = 1;
    /** Refreshing. */
    static final int STATE_REFRESHING = 2;
    /** Refresh done. */
    static final int STATE_DONE = 3;

    private final TextView arrowView;
    private final ProgressBar progressView;
    private final TextView statusView;
    private String successText = "\u5237\u65b0\u6210\u529f";
    private int successColor = Color.GRAY;

    public UIRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics()));
        setMinimumHeight(height);

        arrowView = new TextView(context);
        arrowView.setText("\u2193");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        arrowView.setTextColor(Color.GRAY);
        addView(arrowView);

        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(View.GONE);
        addView(progressView);

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setTextColor(Color.GRAY);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = height / 6;
        addView(statusView, params);
        setState(STATE_PULL);
    }

    /** Text and color of the line shown when a refresh has finished. */
    public void setSuccessText(String text, int color) {
        this.successText = text;
        this.successColor = color;
    }

    public void setArrowColor(int color) {
        arrowView.setTextColor(color);
    }

    public void setProgressColor(int color) {
        progressView.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    void setState(int state) {
        arrowView.setVisibility(state == STATE_PULL || state == STATE_RELEASE ? View.VISIBLE : View.GONE);
        arrowView.setRotation(state == STATE_RELEASE ? 180f : 0f);
        progressView.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        statusView.setTextColor(state == STATE_DONE ? successColor : Color.GRAY);
        switch (state) {
            case STATE_RELEASE:
                statusView.setText("\u91ca\u653e\u7acb\u5373\u5237\u65b0");
                break;
            case STATE_REFRESHING:
                statusView.setText("\u6b63\u5728\u5237\u65b0...");
                break;
            case STATE_DONE:
                statusView.setText(successText);
                break;
            default:
                statusView.setText("\u4e0b\u62c9\u5237\u65b0");
                break;
        }
    }
}
