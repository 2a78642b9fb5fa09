package com.jaltetor.upgradeui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;

/**
 * Stand-in for the upgrade library's default update dialog content, built in code: a white card
 * with the version title, a "downloaded" mark, the scrollable update log, an "ignore this
 * version" link and the later / update-now buttons. The layout named by
 * {@link #getContentViewId()} only satisfies the caller that inflates it; {@link #bindContentView}
 * replaces it with the card.
 */
public class DefaultUpgradeDialogMaker implements IUpgradeDialogMaker {

    private TextView versionTitleView;
    private TextView downloadFinishView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView ignoreVersionView;

    /** Color of the confirm button. */
    protected int accentColor() {
        return Color.rgb(0x2E, 0x8B, 0xF0);
    }

    @Override
    public int getContentViewId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindContentView(View container) {
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) container;
        parent.removeAllViews();
        Context context = parent.getContext();

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 20);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        card.setBackground(background);

        versionTitleView = text(context, 18, Color.BLACK);
        versionTitleView.getPaint().setFakeBoldText(true);
        card.addView(versionTitleView);

        downloadFinishView = text(context, 12, accentColor());
        downloadFinishView.setText("\u5df2\u4e0b\u8f7d\u5b8c\u6210");
        downloadFinishView.setVisibility(View.GONE);
        card.addView(downloadFinishView);

        contentView = text(context, 14, Color.DKGRAY);
        contentView.setMaxHeight(dp(context, 240));
        contentView.setVerticalScrollBarEnabled(true);
        card.addView(contentView);

        ignoreVersionView = text(context, 13, Color.GRAY);
        ignoreVersionView.setText("\u5ffd\u7565\u6b64\u7248\u672c");
        ignoreVersionView.setId(View.generateViewId());
        card.addView(ignoreVersionView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dp(context, 20);
        cancelView = button(context, "\u4ee5\u540e\u518d\u8bf4", Color.rgb(0xEE, 0xEE, 0xEE), Color.DKGRAY);
        confirmView = button(context, "\u7acb\u5373\u5347\u7ea7", accentColor(), Color.WHITE);
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        card.addView(buttons, rowParams);

        int margin = dp(context, 32);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = margin;
        cardParams.rightMargin = margin;
        parent.addView(card, cardParams);
    }

    @Override
    public TextView getVersionTiTleView() {
        return versionTitleView;
    }

    @Override
    public View getDownloadFinishView() {
        return downloadFinishView;
    }

    @Override
    public TextView getContentView() {
        return contentView;
    }

    @Override
    public TextView getConfirmView() {
        return confirmView;
    }

    @Override
    public String getFreeFlowConfirmContent() {
        return null;
    }

    @Override
    public View getCancelView() {
        return cancelView;
    }

    @Override
    public View getIgnoreVersionView() {
        return ignoreVersionView;
    }

    @Override
    public void destory() {
        versionTitleView = null;
        downloadFinishView = null;
        contentView = null;
        confirmView = null;
        cancelView = null;
        ignoreVersionView = null;
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private static TextView text(Context context, float sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 8);
        view.setLayoutParams(params);
        return view;
    }

    private static TextView button(Context context, String label, int fill, int textColor) {
        TextView button = new TextView(context);
        button.setId(View.generateViewId());
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(fill);
        background.setCornerRadius(dp(context, 20));
        button.setBackground(background);
        int vertical = dp(context, 10);
        button.setPadding(0, vertical, 0, vertical);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        int margin = dp(context, 6);
        params.leftMargin = margin;
        params.rightMargin = margin;
        button.setLayoutParams(params);
        return button;
    }
}
